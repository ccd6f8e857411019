/*
 * Builds one shared OkHttpClient on first call, with a network interceptor that swaps each
 * response body for a progress-reporting body. Each response gets a new
 * NoCacheDispatchingProgressHelper. Its listeners live in companion maps keyed by the request url
 * string, so progress reaches the listener stored under that url.
 */
package com.xx.reader.common

import android.content.Context
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class NoCacheYwDispatchingProgressHelper {
    companion object {
        private var okHttpClient: OkHttpClient? = null
        private fun interceptProceedProgress(chain: Interceptor.Chain): Response {
            val request = chain.request()

            val originalResponse = chain.proceed(request)
            val listener = NoCacheDispatchingProgressHelper()
            return originalResponse.newBuilder()
                    .body(NoCacheOkHttpProgressResponseBody(request.url.toString(), originalResponse.body!!, listener))
                    .build()
        }

        @JvmStatic
        fun obtainClient(context: Context?): OkHttpClient? {
            if (okHttpClient == null) {
                val builder = OkHttpClient.Builder()
                builder.addNetworkInterceptor { chain -> interceptProceedProgress(chain) }
                okHttpClient = builder.build()
            }
            return okHttpClient
        }
    }
}
