/*
 * Fetches the launch config from the server, publishes it through a LiveData, and checks whether a
 * URL's host passes the configured white list. requestCloudConfig cancels any earlier fetch and
 * runs the Retrofit call on Dispatchers.Default. It posts the result only when its Gson JSON
 * differs from the current value, so observers are not woken for an unchanged config.
 * isUrlInWhiteList reads liveData.value synchronously, so before the first post it finds no list
 * and admits every URL.
 */
package com.ixlefen.dreamer.common.config

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.common.net.RetrofitFactory
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CloudConfigHandler {

    /**
     * JvmName renames the property getter to cloudLiveData so it does not clash on the JVM with
     * the explicit getLiveData function below.
     */
    @get:JvmName("cloudLiveData")
    val liveData = MutableLiveData<CloudInterface.Data>()

    @JvmStatic
    fun getLiveData() = liveData

    /**
     * Holds only the latest fetch, and each requestCloudConfig call cancels the previous one.
     */
    private var job: Job? = null

    @JvmStatic
    fun isUrlInWhiteList(url: String?): Boolean {
        try {
            if (TextUtils.isEmpty(url)) return false
            // URL throws for strings without a known protocol, and the catch below turns that into
            // false.
            val uri = URL(url)
            val host = uri.host
            // no white list configured: every url is allowed
            liveData.value?.urlWhiteList()?.forEach { urlPattern ->
                if (TextUtils.isEmpty(urlPattern)) return@forEach
                // Every '*' is removed and the rest is matched as a suffix, e.g. '*.example.com'
                // becomes '.example.com', which matches 'a.example.com' but not 'example.com'.
                if (urlPattern.contains("*")) {// 二级域名
                    if (hostMatchesSuffix(host, urlPattern.replace("*", ""))) {
                        Logger.i(
                            "CloudConfigHandler",
                            "[checkUrlWhiteList] 1 url = $url urlPattern = $urlPattern",
                            true
                        )
                        return true
                    }
                }
                if (TextUtils.equals(urlPattern, host)) {
                    Logger.i(
                        "CloudConfigHandler",
                        "[checkUrlWhiteList] 2 url = $url urlPattern = $urlPattern",
                        true
                    )
                    return true
                }
            } ?: return true
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * A suffix without a leading dot, e.g. 'example.com', matches that host or any subdomain but
     * not 'badexample.com'. An empty suffix, from the pattern '*', matches every host through
     * endsWith.
     */
    private fun hostMatchesSuffix(host: String, suffix: String): Boolean {
        if (suffix.isEmpty() || suffix.startsWith(".")) {
            return host.endsWith(suffix)
        }
        return host == suffix || host.endsWith(".$suffix")
    }

    @JvmStatic
    fun requestCloudConfig() {
        Logger.i("CloudConfigHandler", "[requestCloudConfig] invoked.", true)
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Default) {
            try {
                val ci = RetrofitFactory.getRetrofit().create(CloudInterface::class.java)
                val result = ci.fetchLaunchConfig()
                Logger.i("CloudConfigHandler", "[requestCloudConfig] result = ${result.code}.", true)
                val gson = Gson()
                // Gson turns a null current value into "null", so the first non-null result always
                // differs and is posted.
                if (TextUtils.equals(gson.toJson(result.data), gson.toJson(liveData.value))) {
                    Logger.i("CloudConfigHandler", "[requestCloudConfig] config is same.", true)
                } else {
                    // postValue is used because this coroutine runs off the main thread.
                    liveData.postValue(result.data)
                }
            } catch (e: Exception) {
                // Network and parse failures, and cancellation by a newer request, are only
                // printed, and liveData keeps its previous value.
                e.printStackTrace()
            }
        }
    }
}
