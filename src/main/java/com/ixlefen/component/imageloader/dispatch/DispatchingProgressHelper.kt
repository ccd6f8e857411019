/*
 * Delivers download progress for image URLs to listeners on the main thread. Listeners are
 * registered per URL string in a shared companion map, and each response body gets its own helper.
 * Byte counts that reach onProgress become a whole percent, are filtered so that only changes
 * pass, and are posted through a main-looper Handler. Completion, either at -1 bytes or once the
 * total is reached, unregisters the URL, so later reads find no listener and post nothing.
 */
package com.ixlefen.component.imageloader.dispatch

import android.os.Handler
import android.os.Looper

internal class DispatchingProgressHelper : OkHttpProgressResponseBody.InternalProgressListener {
    private val mainHandler: Handler
    /**
     * Returns true at the first and the last byte. Otherwise it returns true only when the whole
     * percent differs from the last one stored for this URL: 1030 of 2048 bytes gives 50, and if
     * 50 was already stored, nothing is posted.
     */
    private fun isProgressChanged(url: String, bytesRead: Long, totalBytes: Long): Boolean {
        if (0L == bytesRead || totalBytes == bytesRead) {
            return true
        }
        val percent = (bytesRead * 100.0f / totalBytes / 1.0f).toLong()
        // lastPercents is guarded by the same lock as listeners, so removeListener clears both
        // maps together.
        synchronized(listeners) {
            val last = lastPercents[url]
            if (last != null && percent == last) {
                return false
            }
            lastPercents[url] = percent
        }
        return true
    }

    override fun onProgress(url: String, bytesRead: Long, totalBytes: Long) {
        val listener = synchronized(listeners) { listeners[url] } ?: return
        // A known total that has been reached counts as done. The listener was already fetched
        // above, so this final update is still posted below.
        if (totalBytes in 0..bytesRead) {
            removeListener(url)
        }
        if (bytesRead.toInt() == -1) {
            removeListener(url)
            mainHandler.post {
                listener.onProgress(true, 100, bytesRead, totalBytes)
            }
            return
        }
        // The percent is truncated, so 512 of 2048 bytes gives 25; a zero or unknown total gives
        // 0.
        val percent = if (totalBytes > 0) (bytesRead * 1.0f / totalBytes * 100).toInt() else 0
        val isDone = (percent >= 100)
        if (isProgressChanged(url, bytesRead, totalBytes)) {
            mainHandler.post {
                listener.onProgress(isDone, percent, bytesRead, totalBytes)
            }
        }
    }

    companion object {
        private val listeners: HashMap<String?, OnProgressListener> = HashMap()
        private val lastPercents = HashMap<String?, Long>()
        fun addListener(url: String?, listener: OnProgressListener) {
            synchronized(listeners) {
                listeners[url] = listener
            }
        }

        fun removeListener(url: String?) {
            synchronized(listeners) {
                listeners.remove(url)
                lastPercents.remove(url)
            }
        }
    }

    init {
        mainHandler = Handler(Looper.getMainLooper())
    }
}
