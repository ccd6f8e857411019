/*
 * Forwards per-url download progress to an OnProgressListener on the main thread, notifying only
 * when the truncated percentage moves. onProgress looks the listener up in a map held by the
 * companion, so every instance shares it. When the byte count reaches the total, onProgress drops
 * that url's entries. The notification is then posted through a main-looper Handler. shouldNotify
 * remembers the last percent per url in a second shared map and suppresses repeats.
 */
package com.xx.reader.common

import android.os.Handler
import android.os.Looper
import com.ixlefen.component.imageloader.dispatch.OnProgressListener

class NoCacheDispatchingProgressHelper : NoCacheOkHttpProgressResponseBody.InternalProgressListener {
    /**
     * Divisor in shouldNotify; at 1.0 each bucket is one whole percent.
     */
    private val progressScale = 1.0f
    private val mainHandler: Handler

    init {
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun onProgress(url: String, bytesRead: Long, totalBytes: Long) {
        val listener = listeners[url] ?: return
        // The listener was already fetched above, so the final callback still goes out, while
        // later calls for this url return early.
        if (totalBytes <= bytesRead) {
            removeUrl(url)
        }
        if (bytesRead.toInt() == -1) {
            listener.onProgress(true, 100, bytesRead, totalBytes)
        }
        // For example, 512 of 2048 bytes gives 25.
        val percent = (bytesRead * 1.0f / totalBytes * 100.0f).toInt()
        val complete = percent >= 100
        if (shouldNotify(url, bytesRead, totalBytes)) {
            mainHandler.post { notifyListener(listener, complete, percent, bytesRead, totalBytes) }
        }
    }

    /**
     * Returns false when the scaled percentage for this url did not change since the last call.
     */
    private fun shouldNotify(url: String, bytesRead: Long, totalBytes: Long): Boolean {
        var result = true
        // Zero bytes and the completing read skip throttling and always notify; otherwise a second
        // 25 after a stored 25 returns false.
        if (bytesRead != 0L && totalBytes != bytesRead) {
            val percent = (bytesRead * 100.0f / totalBytes / progressScale).toLong()
            val last = lastPercents[url]
            if (last != null && percent == last) {
                result = false
            } else {
                lastPercents[url] = percent
            }
        }
        return result
    }

    companion object {
        private val listeners: HashMap<String, OnProgressListener> = HashMap()
        private val lastPercents = HashMap<String, Long>()
        fun removeUrl(url: String) {
            listeners.remove(url)
            lastPercents.remove(url)
        }

        private fun notifyListener(listener: OnProgressListener, complete: Boolean, percent: Int, bytesRead: Long, totalBytes: Long) {
            listener.onProgress(complete, percent, bytesRead, totalBytes)
        }
    }
}
