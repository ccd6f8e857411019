/*
 * Lazily builds one shared OkHttpClient whose network interceptor wraps every response body with a
 * new progress helper, keyed by the request URL string. Listeners added under that exact string
 * receive the download progress.
 */
package com.ixlefen.component.imageloader.dispatch

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class YWDispatchingProgressHelper {
    companion object {

        private var client: OkHttpClient? = null

        @JvmStatic
        fun getOrCreateClient() : OkHttpClient? {
            if (client == null) {
                client = OkHttpClient.Builder()
                        .addNetworkInterceptor { chain -> interceptWithProgress(chain) }.build()
            }
            return client
        }

        private fun interceptWithProgress(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)
            val helper = DispatchingProgressHelper()
            // If the response has no body, the non-null assertion below throws.
            return response.newBuilder().body(
                    OkHttpProgressResponseBody(url = request.url.toString(),
                            responseBody = response.body!!,
                            internalProgressListener = helper)).build()
        }
    }
}
