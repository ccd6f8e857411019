/*
 * Sends image-loader metrics through a named log reporter, either as single events with JSON
 * params or by draining the counters kept in ReportCache. The drain runs only when this user is in
 * today's sample. It reads each counter with clearing, so later calls send only new values, and it
 * skips zero values.
 */
package com.ixlefen.component.imageloader.monitor

import com.ixlefen.component.imageloader.YWImageLog
import com.ixlefen.logreporter.YWLogMessage
import com.ixlefen.logreporter.YWLogReporter
import org.json.JSONObject

object Reporter : YWLogReporter("ywImgLoader", "1.2.23") {
    /**
     * Sampling is keyed on the stored random id, so a given id is sampled on the same days at the
     * default 10 percent rate.
     */
    private fun isNotSampled(): Boolean {
        return !SimpleRate().isSampled(SimpleRate.defaultRate, ReportCache.getUserUid())
    }

    private fun reportNumber(eventName: String?, customNumberValue: Long) {
        val message = YWLogMessage()
        message.customNumberValue = customNumberValue
        message.eventName = eventName
        report(message)
    }

    fun logDebug(msg: String) {
        YWImageLog.getLogger()?.debug(msg)
    }

    fun reportEvent(event: String, reportJson: JSONObject, customNumberValue: Long) {
        val message = YWLogMessage()
        message.eventName = event
        message.params = reportJson
        message.customNumberValue = customNumberValue
        report(message)
    }

    fun reportCacheStats() {
        if (isNotSampled()) {
            return
        }
        var v = ReportCache.getNetCost(true)
        if (v > 0) {
            reportNumber("pic_net_cost", v)
        }
        val picTypes = PictureFormat.getSupportedTypes()
        // Each supported format yields up to four metrics named after the format, such as
        // "pic_req_net_succ_count_png".
        for (type in picTypes) {
            val netSuccessCount = ReportCache.getNetSuccessCount(true, type)
            if (netSuccessCount > 0) {
                reportNumber("pic_req_net_succ_count_$type", netSuccessCount)
            }
            v = ReportCache.getNetSuccessCost(true, type)
            if (v > 0) {
                reportNumber("pic_req_net_succ_time_$type", v)
            }
            v = ReportCache.getLocalSuccessCost(true, type)
            if (v > 0) {
                reportNumber("pic_req_local_succ_time_$type", v)
            }
            val localSuccessCount = ReportCache.getLocalSuccessCount(true, type)
            if (localSuccessCount > 0) {
                reportNumber("pic_req_local_succ_count_$type", localSuccessCount)
            }
        }
    }
}
