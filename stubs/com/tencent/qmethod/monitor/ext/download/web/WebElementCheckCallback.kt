// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the callback a download-page check answers to.
package com.tencent.qmethod.monitor.ext.download.web

import android.graphics.Bitmap

interface WebElementCheckCallback {
    val apkDownloadUrl: String?

    fun onCheckResult(result: Int)

    fun hasDownloadBtn(): Boolean

    fun getWebCapture(): Bitmap?
}
