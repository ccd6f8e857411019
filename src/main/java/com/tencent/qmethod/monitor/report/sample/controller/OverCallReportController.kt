/*
 * Report controller that never approves a report, because isNeedReport returns false for every
 * module, API and rule.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.pandoraex.api.Rule

class OverCallReportController : AbsReportController() {

    companion object {
        private const val TAG = "OverCallReportController"
    }

    override fun getName(): String {
        return TAG
    }

    override fun isNeedReport(module: String, apiName: String, rule: Rule): Boolean {
        return false
    }

}
