/*
 * Wraps an OkHttp response body so that each read from its source reports cumulative progress for
 * one url. contentLength and contentType delegate to the wrapped body. source() builds one
 * buffered wrapper around the delegate's source and then returns that same wrapper on later calls.
 * On each read, the wrapper adds the byte count to a running total, or sets the total to the
 * content length once the source returns -1. It then passes the url, the total and the length to
 * the listener.
 */
package com.xx.reader.common

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

class NoCacheOkHttpProgressResponseBody : ResponseBody {

    private val url: String
    private val responseBody: ResponseBody
    private val progressListener: InternalProgressListener
    private var bufferedSource: BufferedSource? = null

    interface InternalProgressListener {
        fun onProgress(url: String, bytesRead: Long, totalBytes: Long)
    }

    constructor(url: String, responseBody: ResponseBody, internalProgressListener: InternalProgressListener) {
        this.url = url
        this.responseBody = responseBody
        this.progressListener = internalProgressListener
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                val contentLength = responseBody!!.contentLength()
                if (read.toInt() == -1) { // this source is exhausted
                    totalBytesRead = contentLength
                } else {
                    totalBytesRead += read
                }
                progressListener.onProgress(url, totalBytesRead, contentLength)
                return read
            }

            private var totalBytesRead = 0L
        }
    }

    override fun contentLength(): Long {
        return responseBody!!.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody!!.contentType()
    }

    override fun source(): BufferedSource {
        // Reusing one wrapper keeps the running total in a single place; a new wrapper per call
        // would count from zero again.
        if (bufferedSource == null) {
            bufferedSource = wrapSource(responseBody!!.source()).buffer()
        }
        return bufferedSource!!
    }
}
