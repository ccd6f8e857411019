/*
 * Wraps an OkHttp response body so that every read of its content reports the running byte count
 * for one URL to a progress listener. Content type and length are passed straight through from the
 * wrapped body.
 */
package com.ixlefen.component.imageloader.dispatch

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

internal class OkHttpProgressResponseBody constructor(
        private val url: String,
        private val responseBody: ResponseBody,
        private val internalProgressListener: InternalProgressListener) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null
    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    /**
     * The source is built once and cached, so repeated callers share one buffered source and one
     * running total.
     */
    override fun source(): BufferedSource {
        if (null == bufferedSource) {
            val delegate = responseBody.source()
            bufferedSource = delegate.wrapSource().buffer()
        }
        return bufferedSource!!
    }

    private fun Source.wrapSource(): Source {
        return object : ForwardingSource(this) {
            private var totalRead = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                val contentLength = responseBody.contentLength()
                // At the end of the stream the total is set to the declared length, which is -1
                // when the length is unknown; the helper treats a bytesRead of -1 as done.
                if (-1 == read.toInt()) {
                    totalRead = contentLength
                } else {
                    totalRead += read
                }
                internalProgressListener.onProgress(url, totalRead, contentLength)
                return read
            }
        }
    }

    internal interface InternalProgressListener {
        fun onProgress(url: String, bytesRead: Long, totalBytes: Long)
    }
}
