// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: log lines go to android.util.Log.
package com.tencent.rmonitor.common.logger

import android.util.Log

object Logger {
    fun d(tag: String, vararg msg: String?) {
        Log.d(tag, msg.joinToString(""))
    }

    fun i(tag: String, vararg msg: String?) {
        Log.i(tag, msg.joinToString(""))
    }

    fun e(tag: String, vararg msg: String?) {
        Log.e(tag, msg.joinToString(""))
    }

    fun exception(tag: String, tr: Throwable) {
        Log.e(tag, tr.message, tr)
    }
}
