// Stand-in for the remote-config SDK (RDelivery), which can't be had here: log lines go to android.util.Log.
package com.tencent.rdelivery.util

import android.util.Log

fun getFinalTag(tag: String, extraTag: String?): String = if (extraTag.isNullOrEmpty()) tag else "${tag}_$extraTag"

object Logger {
    @JvmStatic
    fun d(tag: String, msg: String, enable: Boolean) {
        if (enable) Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
