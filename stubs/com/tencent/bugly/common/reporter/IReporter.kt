// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: the reporter's callback type.
package com.tencent.bugly.common.reporter

interface IReporter {
    interface ReportCallback {
        fun onSuccess(code: Int, extra: Int)

        fun onFailure(code: Int, errorMsg: String, extra: Int, extra2: Int)

        fun onCached() {}
    }
}
