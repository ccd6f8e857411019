/*
 * Forwards log calls to Android's Log class, choosing the method by level. The two overloads
 * differ only in whether a throwable is passed along.
 */
package com.tencent.rdelivery.dependencyimpl

import android.util.Log
import com.tencent.rdelivery.dependency.AbsLog

/**
 * 系统日志。
 *
 */
class SystemLog : AbsLog() {
    override fun log(tag: String?, logLevel: Level, content: String?) {
        // Any level other than these five reaches else and is dropped without output.
        when (logLevel) {
            Level.VERBOSE -> {
                Log.v(tag, content)
            }
            Level.DEBUG -> {
                Log.d(tag, content)
            }
            Level.INFO -> {
                Log.i(tag, content)
            }
            Level.WARN -> {
                Log.w(tag, content)
            }
            Level.ERROR -> {
                Log.e(tag, content)
            }
            else -> {
                // do nothing.
            }
        }
    }

    override fun log(tag: String?, logLevel: Level, msg: String?, thr: Throwable?) {
        // This uses the same level mapping as above, and thr is handed to Log so its stack trace
        // is printed with the message.
        when (logLevel) {
            Level.VERBOSE -> {
                Log.v(tag, msg, thr)
            }
            Level.DEBUG -> {
                Log.d(tag, msg, thr)
            }
            Level.INFO -> {
                Log.i(tag, msg, thr)
            }
            Level.WARN -> {
                Log.w(tag, msg, thr)
            }
            Level.ERROR -> {
                Log.e(tag, msg, thr)
            }
            else -> {
                // do nothing.
            }
        }
    }
}
