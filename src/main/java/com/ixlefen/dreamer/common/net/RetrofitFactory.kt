/*
 * Lazily creates one shared Retrofit and OkHttpClient, using ServerUrl.serverUrl as the base and
 * Gson for bodies. setConfig must be called before the first getRetrofit for its interceptors to
 * take effect, since the client is built once and then reused.
 */
package com.ixlefen.dreamer.common.net

import com.qq.reader.component.logger.Logger
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.dreamer.common.config.GlobalConfig
import java.net.Proxy
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    private const val TAG = "RetrofitFactory"

    private var retrofit: Retrofit? = null

    private var okHttpClient: OkHttpClient? = null

    private var config: RetrofitConfig? = null

    private fun buildOkHttpClient(): OkHttpClient {
        if (okHttpClient == null) {
            val builder = OkHttpClient.Builder()
            config?.interceptors?.takeIf { it.isNotEmpty() }?.forEach { builder.addInterceptor(it) }
            if (!GlobalConfig.isEnableNetCapture) {
                // With net capture off, Proxy.NO_PROXY makes OkHttp ignore any system proxy, so
                // traffic goes directly to the server.
                builder.proxy(Proxy.NO_PROXY)
                Logger.i(TAG, "设置不允许抓包")
            } else {
                Logger.i(TAG, "设置可以抓包")
            }
            okHttpClient = builder.build()
        }
        return okHttpClient!!
    }

    fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(ServerUrl.serverUrl)
                .client(buildOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit!!
    }

    fun setConfig(config: RetrofitConfig?) {
        this.config = config
    }
}
