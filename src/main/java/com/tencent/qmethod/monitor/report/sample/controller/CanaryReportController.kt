/*
 * Report controller whose decision ignores module, API and rule and rests entirely on
 * ComplianceCanary.needReport(); getName returns TAG.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.canary.ComplianceCanary
import com.tencent.qmethod.pandoraex.api.Rule

class CanaryReportController : AbsReportController() {

    companion object {
        private const val TAG = "CanaryReportController"
    }

    /**
     * 增加金丝雀上报
     */
    override fun isNeedReport(module: String, apiName: String, rule: Rule): Boolean {
        return ComplianceCanary.needReport()
    }

    override fun getName(): String {
        return TAG
    }
}
