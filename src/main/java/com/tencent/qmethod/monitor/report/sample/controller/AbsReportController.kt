/*
 * Base for report controllers. Subclasses decide through isNeedReport and name themselves through
 * getName. This class keeps a concurrent list of pending tokens and builds a token by joining
 * module, apiName, rule.scene and rule.strategy with no separator.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.pandoraex.api.Rule
import com.tencent.qmethod.pandoraex.core.StringBuilderThreadLocal
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbsReportController {

    private val tokenList = CopyOnWriteArrayList<String>()

    fun addToken(token: String) {
        tokenList.add(token)
    }

    /**
     * remove drops only the first matching entry and returns false when the token is absent, so a
     * token added twice must be consumed twice.
     */
    fun consumerToken(token: String): Boolean {
        return tokenList.remove(token)
    }
    abstract fun isNeedReport(module: String, apiName: String, rule: Rule): Boolean

    abstract fun getName(): String

    /**
     * 返回token
     */
    fun getToken(module: String, apiName: String, rule: Rule): String {
        return (STRING_BUILDER_THREAD_LOCAL.get() ?: StringBuilder()).append(module).append(apiName).append(rule.scene)
            .append(rule.strategy).toString().apply {
                // Clearing the thread-local after toString means the next call on this thread
                // never reuses the builder that already holds this token's text.
                STRING_BUILDER_THREAD_LOCAL.remove()
            }
    }

    companion object {
        private val STRING_BUILDER_THREAD_LOCAL: ThreadLocal<StringBuilder> =
            StringBuilderThreadLocal(64)
    }

}
