/*
 * Wraps an optional report callback: each failure or success is forwarded to it first, then the
 * report's files are checked and deleted, with false passed after a failure and true after a
 * success.
 */
package com.tencent.bugly.common.reporter.upload

import com.tencent.bugly.common.reporter.IReporter
import com.tencent.bugly.common.reporter.data.ReportData

class FileUploadCallback(val reportData: ReportData, val callback: IReporter.ReportCallback?) :
    IReporter.ReportCallback {
    override fun onCached() {
        super.onCached()
    }

    override fun onFailure(code: Int, errorMsg: String, extra: Int, extra2: Int) {
        callback?.onFailure(code, errorMsg, extra, extra2)
        reportData.checkAndDelFiles(false)
    }

    override fun onSuccess(code: Int, extra: Int) {
        callback?.onSuccess(code, extra)
        reportData.checkAndDelFiles(true)
    }
}
