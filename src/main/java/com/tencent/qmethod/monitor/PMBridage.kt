/*
 * Java-callable static bridge that forwards tags unchanged to PMonitor.appendTag and queues
 * runnables on PMonitorReporter's handler.
 */
package com.tencent.qmethod.monitor

import com.tencent.qmethod.monitor.report.PMonitorReporter
import kotlin.jvm.JvmStatic

object PMBridage {
    @JvmStatic
    fun appendTag(
        tag: String, isAsync: Boolean, timeStamp: Long,
    ) {
        PMonitor.appendTag(tag, isAsync, timeStamp)
    }

    @JvmStatic
    fun post(runnable: Runnable) {
        PMonitorReporter.handler.post(runnable)
    }
}
