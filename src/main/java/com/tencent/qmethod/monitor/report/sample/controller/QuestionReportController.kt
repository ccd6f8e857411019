/*
 * Report controller that passes the report decision to SampleHelper.canReport, built from the rule
 * and the call's module and API.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.monitor.report.SampleHelper
import com.tencent.qmethod.pandoraex.api.Rule

class QuestionReportController : AbsReportController() {

    companion object {
        private const val TAG = "QuestionReportController"
    }

    /**
     * 问题上报判定
     */
    override fun isNeedReport(module: String, apiName: String, rule: Rule): Boolean {
        // The arguments go in the order scene, module, apiName, strategy, which differs from this
        // method's own parameter order.
        return SampleHelper.canReport(rule.scene, module, apiName, rule.strategy)
    }

    override fun getName(): String {
        return TAG
    }
}
