/*
 * Compliance-canary entry point with empty bodies: install and reportIssue ignore their arguments,
 * and needReport always returns false.
 */
package com.tencent.qmethod.canary

import android.app.Application
import com.tencent.qmethod.pandoraex.api.ReportStrategy
import kotlin.jvm.JvmStatic

object ComplianceCanary {
    @JvmStatic
    fun install(application: Application) {
    }

    fun needReport(): Boolean {
        return false
    }

    fun reportIssue(reportStrategy: ReportStrategy) {

    }
}
