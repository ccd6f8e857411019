/*
 * Routes frequency-limit checks, call records and rollbacks to a counting strategy chosen by an
 * integer type, keyed by strings such as the constants below. Each call looks the strategy up
 * again from its type, so nothing is cached here: type 1 maps to CountPerDayStrategy, type 2 to
 * CountRecent24HoursStrategy.
 */
package com.tencent.qmethod.monitor.base.util

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.utils.CountPerDayStrategy
import com.tencent.qmethod.monitor.utils.CountRecent24HoursStrategy
import com.tencent.qmethod.monitor.utils.Strategy
import com.tencent.qmethod.pandoraex.core.collector.utils.AppUtil

/**
 * 有限制的调用
 */
internal object LimitFreqUtil {

    const val TYPE_TODAY = 1

    const val TYPE_RECENT_24_HOURS = 2

    private fun getLimitStrategyByType(type: Int): Strategy {
        return when(type) {
            TYPE_TODAY -> CountPerDayStrategy
            TYPE_RECENT_24_HOURS -> CountRecent24HoursStrategy
            else -> object: Strategy {
                override fun isLimit(key: String, count: Int): Boolean {
                    return true
                }

                override fun record(key: String): Boolean {
                    return false
                }
            }
        }
    }

    private val isMainProcess: Boolean
        get() = AppUtil.isMainProcess(PMonitor.getConfig().getContext())

    const val KEY_AUTO_REPORT = "KEY_AUTO_REPORT"

    const val KEY_PULL_CONFIG = "PULL_CONFIG"

    const val KEY_QUESTION_REPORT = "KEY_QUESTION_REPORT_"

    const val KEY_DAU_REPORT = "KEY_DAU_REPORT"

    const val KEY_SCREENSHOT_REPORT = "KEY_SCREENSHOT_REPORT"

    const val KEY_DOWNLOAD_REPORT = "KEY_DOWNLOAD_REPORT"

    const val KEY_RECEIVER_REPORT = "KEY_RECEIVER_REPORT"

    /**
     * count defaults to 1 and is passed to the strategy unchanged, together with key.
     */
    fun isLimit(type: Int, key: String, count: Int = 1): Boolean {
        return getLimitStrategyByType(type).isLimit(key, count)
    }

    fun recordCall(type: Int, key: String) {
        getLimitStrategyByType(type).record(key)
    }

    /**
     * Calls the strategy's rollBack; the fallback strategy for unknown types does not override
     * rollBack.
     */
    fun rollBackCall(type: Int, key: String) {
        getLimitStrategyByType(type).rollBack(key)
    }

}
