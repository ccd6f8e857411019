/*
 * Reports exceptions passed to this ExceptionListener to BeaconCore. When SampleHelper.sampleIt
 * accepts EXCEPTION_RATE, the work is posted to a Handler on ThreadManager.REPORTER_LOOPER, so
 * building and sending the report happens on that looper's thread rather than the caller's.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import android.os.Handler
import com.tdsrightly.tds.fg.core.ExceptionListener
import com.tencent.qmethod.monitor.base.thread.ThreadManager
import com.tencent.qmethod.monitor.report.SampleHelper
import com.tencent.qmethod.monitor.report.base.reporter.BeaconCore
import org.json.JSONArray

class ATTAExceptionListener : ExceptionListener{

    /**
     * Every report from this listener is queued on this one handler.
     */
    private val handler = Handler(ThreadManager.REPORTER_LOOPER)


    companion object{

        private const val EVENT_CODE_APP_STATE = "appState"
        private const val EVENT_VALUE_EXCEPTION = "exception"


        private const val EXCEPTION_RATE = 1.0
    }


    override fun onException(message: String, exception: Throwable) {
        if (SampleHelper.sampleIt(EXCEPTION_RATE)) {
            handler.post {
                try {
                    BeaconCore.run {
                        // Each call sends a one-entry JSONArray; a null exception message becomes
                        // an empty string, and the stack frames are joined with ';' into one
                        // string.
                        batchReport(
                            JSONArray().put(getReportInfo(
                                EVENT_CODE_APP_STATE,
                                EVENT_VALUE_EXCEPTION,
                                message,
                                "${exception.message ?: ""}",
                                exception.stackTrace.joinToString(";")
                            ))
                        )
                    }
                } catch (e: Throwable) {
                    // Any Throwable from building or sending the report ends only this posted task
                    // and goes no further.
                    return@post
                }
            }
        }
    }
}
