/*
 * Builds a POST HttpURLConnection to the constructor URL for uploads, with matching connect and
 * read timeouts, 1 MiB chunked streaming and the caller's headers. For HTTPS it installs the
 * factory's hostname verifier and connects at once. Any failure is logged and null is returned.
 */
package com.tencent.qmethod.monitor.network

import com.tencent.qmethod.monitor.network.ssl.NameVerifierFactory
import com.tencent.qmethod.pandoraex.core.PLog
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

abstract class QAPMUpload(var url: URL, private val timeoutTime: Int = SOCKET_TIMEOUT_MILLI) : BaseUpload() {
    companion object {
        private const val TAG = "QAPMUpload"
        const val ERROR_OOM = 600
        const val ERROR_CONN = 700
        const val SOCKET_TIMEOUT_MILLI = 30 * 1000
        const val HTTP_OK = 200
        const val CHUNK_SIZE = 1024 * 1024
    }

    var protocol = 0

    init {
        // The protocol is read once from the constructor URL, so reassigning url later does not
        // change whether HTTPS handling runs.
        protocol = getProtocol(url)
    }

    fun connectionBuilder(headers: HashMap<String, String>): HttpURLConnection? {
        var conn: HttpURLConnection? = null
        try {
            // If anything inside apply throws, the assignment never happens, so the catch leaves
            // conn null rather than half configured.
            conn = (url.openConnection() as? HttpURLConnection)?.apply {
                connectTimeout = timeoutTime
                readTimeout = timeoutTime
                doOutput = true
                doInput = true
                useCaches = false
                requestMethod = "POST"
                setChunkedStreamingMode(CHUNK_SIZE)
                setRequestProperty("Connection", "close")
                // Caller headers are set after "Connection: close", so a map entry with that key
                // replaces it.
                headers.forEach {
                    setRequestProperty(it.key, it.value)
                }
                // 1 = HTTPS
                if (protocol == 1) {
                    (this as? HttpsURLConnection)?.apply {
                        hostnameVerifier = NameVerifierFactory.nameVerifier
                        // The verifier must be set before connect(). Plain HTTP connections are
                        // not opened here but when their streams are first used.
                        connect()
                    }
                }
            }
        } catch (e: Throwable) {
            PLog.e(TAG, "connectionBuilder", e)
        }
        return conn
    }
}
