/*
 * Wraps an optional Glide RequestListener, forwards each callback to it and returns its answer, or
 * false when there is none. When reporting is enabled, it also reports the outcome of http loads.
 * Failures are classified by scanning GlideException messages and sent to Reporter with the
 * picture format. Successes are split by DataSource into local-cache and network loads, timed from
 * wrapper creation and added to ReportCache. The shared callCount lets only the first callback,
 * success or failure, be reported.
 */
package com.ixlefen.component.imageloader.strategy

import android.os.SystemClock
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixlefen.component.imageloader.YWImageComponent
import com.ixlefen.component.imageloader.YWImageLog
import com.ixlefen.component.imageloader.monitor.PictureFormat
import com.ixlefen.component.imageloader.monitor.ReportCache
import com.ixlefen.component.imageloader.monitor.Reporter
import java.util.concurrent.atomic.AtomicInteger

class RequestListenerWrapper<R>(private val listener: RequestListener<R>?) :
    RequestListener<R> {

    /**
     * Captured when the wrapper is built, so reported costs cover everything from construction to
     * the callback.
     */
    private val startTimeMs = SystemClock.elapsedRealtime()
    private val callCount = AtomicInteger(0)

    /**
     * 判断失败的错误类型
     */
    private fun appendErrorTypes(error: GlideException?, errorTypes: MutableList<String>) {
        // A label already found wins, so a recursive call made after a match returns at once.
        if (errorTypes.size != 0) return
        if (error?.message?.contains("Failed DecodePath") == true) {
            errorTypes.add("解码")
            YWImageLog.getLogger()?.debug("## Failed DecodePath")
        } else if (error?.message?.contains("Fetch failed") == true) {
            errorTypes.add("网络")
            YWImageLog.getLogger()?.debug("## Fetch failed")
        } else if (error?.message?.contains("Fetching data failed") == true) {
            errorTypes.add("网络")
            YWImageLog.getLogger()?.debug("## Fetching data failed")
        }
        // Only the first GlideException cause is followed, depth first. For example, an outer
        // "Failed DecodePath" adds the decode label, and the descent then adds nothing more.
        error?.causes?.forEach {
            if (it is GlideException) {
                appendErrorTypes(it, errorTypes)
                return
            }
        }
    }

    /**
     * Falls back to "其他" when no message in the followed chain matches, including when the error
     * is null.
     */
    private fun resolveErrorType(error: GlideException?): String {
        val errorTypes = mutableListOf<String>()
        appendErrorTypes(error, errorTypes)
        if (errorTypes.size != 0) {
            return errorTypes[0]
        }
        return "其他"
    }

    private fun reportLocalCacheHit(url: String) {
        val endTime = SystemClock.elapsedRealtime()
        val costTime = endTime - startTimeMs
        // Loads taking over 20 seconds are not recorded; a cost of 25000 ms returns here without
        // touching ReportCache.
        if (costTime > 1000 * 20) {
            return
        }

        val pictureFormat = PictureFormat.extractType(url)
        // Urls whose format PictureFormat cannot extract are not counted.
        if (pictureFormat.isNullOrEmpty()) {
            return
        }
        ReportCache.incrementLocalSuccessCount(pictureFormat)
        ReportCache.addLocalSuccessCost(costTime, pictureFormat)
        YWImageLog.getLogger()?.debug("saveLocalCacheHit:cost=$costTime count:$callCount")
    }

    private fun reportNetPicLoadSuccess(url: String) {
        val endTime = SystemClock.elapsedRealtime()
        val costTime = endTime - startTimeMs
        if (costTime > 1000 * 20) {
            return
        }
        val pictureFormat = PictureFormat.extractType(url)
        if (pictureFormat.isNullOrEmpty()) {
            return
        }

        ReportCache.incrementNetSuccessCount(pictureFormat)
        ReportCache.addNetSuccessCost(costTime, pictureFormat)
        YWImageLog.getLogger()?.debug("saveNetPicLoadSucLog:cost=$costTime count:$callCount")
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<R>,
        isFirstResource: Boolean
    ): Boolean {
        // The wrapped listener runs first and its result is passed back unchanged, so reporting
        // does not alter Glide's handling.
        val result =
            listener?.onLoadFailed(e, model, target, isFirstResource) ?: false

        if (YWImageComponent.getInstance().isReportEnabled()) {
            // getAndIncrement is atomic, so only the callback that sees 0 reports, even if both
            // callbacks fire.
            if (callCount.getAndIncrement() == 0) {
                // A plain substring test, so https models match too; models whose text lacks
                // "http" are not reported.
                val isHttpImg = model?.toString()?.contains("http") == true
                if (isHttpImg) {
                    val pictureFormat = PictureFormat.extractType(model.toString())
                    val exceptionType = resolveErrorType(e)
                    Reporter.report(
                        "pic_request_fail_p_" +
                                pictureFormat,
                        exceptionType
                    )
                    Reporter.logDebug(buildString {
                        append("## error:${e?.localizedMessage}").apply { append("\r\n") }
                        append("model:$model").apply { append("\r\n") }
                        append("exceptionType = $exceptionType ").apply { append("\r\n") }
                        append("isFirstResource = $isFirstResource")
                    })
                }
            }
        }
        return result
    }

    override fun onResourceReady(
        resource: R,
        model: Any,
        target: Target<R>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val result =
            listener?.onResourceReady(resource, model, target, dataSource, isFirstResource)
                ?: false

        if (YWImageComponent.getInstance().isReportEnabled()) {
            if (callCount.getAndIncrement() == 0) {
                val isHttpImg = model.toString().contains("http")
                if (isHttpImg) {
                    // Memory and both disk-cache sources count as local hits and REMOTE as a
                    // network load; other sources, such as LOCAL, are not reported.
                    when (dataSource) {
                        DataSource.RESOURCE_DISK_CACHE, DataSource.DATA_DISK_CACHE, DataSource.MEMORY_CACHE -> {
                            reportLocalCacheHit(model.toString())
                        }
                        DataSource.REMOTE -> {
                            reportNetPicLoadSuccess(model.toString())
                        }
                        else -> {
                            // nothing to do.
                        }
                    }
                }
            }
        }
        return result
    }
}
