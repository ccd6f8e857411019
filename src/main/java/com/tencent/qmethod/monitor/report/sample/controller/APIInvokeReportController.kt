/*
 * Report controller that lets a call through only when ApiInvokeSample.enableApiSample accepts the
 * API name; getName returns TAG.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.monitor.report.api.ApiInvokeSample
import com.tencent.qmethod.pandoraex.api.Rule

class APIInvokeReportController : AbsReportController() {

    companion object {
        private const val TAG = "APIInvokeReportController"
    }

    /**
     * Only apiName is consulted, so module and rule have no effect on the result.
     */
    override fun isNeedReport(module: String, apiName: String, rule: Rule): Boolean {
        if (!ApiInvokeSample.enableApiSample(apiName)) {
            return false
        }

        return true
    }

    override fun getName(): String {
        return TAG
    }
}
