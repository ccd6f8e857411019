/*
 * Wraps three backend calls made through the Retrofit MainInterface: fetching a pending deep link,
 * reporting the device and deleting the deep link. Each call creates its service from
 * RetrofitFactory, logs the outcome and swallows any exception, so callers never see a failure.
 * getDeepLink signals a failure only by returning null.
 */
package com.ixlefen.dreamer.main

import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.common.net.RetrofitFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AttributeHandler {
    private const val tag = "AttributeHandler"

    /**
     * 请求后端的deepLink
     *
     */
    suspend fun getDeepLink(): DeepLinkWrapper.DeepLink? {
        try {
            Logger.i(tag, "[getDeepLink] start.", true)
            // The wait happens at most once and the flag is not checked again, so the request goes
            // out after one second whether or not the oaid has arrived by then.
            if (!GlobalConfig.hasGotOaid) {//如果还没获取到oaid，先等待一段时间
                delay(1000)
                Logger.w(tag, "[getDeepLink] delayed.", true)
            }
            val service = RetrofitFactory.getRetrofit().create(MainInterface::class.java)
            val result = service.getDeepLink()
            val wrapper = result?.data
            Logger.i(tag, "[getDeepLink] result = ${wrapper?.deepLink}", true)
            return wrapper?.deepLink
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun reportDevice() {
        // Runs as fire-and-forget: the coroutine is not tied to any lifecycle, and the caller gets
        // neither a result nor completion.
        GlobalScope.launch {
            try {
                val service = RetrofitFactory.getRetrofit().create(MainInterface::class.java)
                val result = service.reportDevice()
                Logger.i(tag, "[reportDevice] result = ${result?.code}", true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 删除掉后端的deepLink
     */
    suspend fun deleteDeepLink() {
        try {
            val service = RetrofitFactory.getRetrofit().create(MainInterface::class.java)
            val result = service.deleteDeepLink()
            // The outcome is only logged, and a failure is only printed, so callers cannot tell
            // whether the deletion succeeded.
            Logger.i(tag, "[delDeepLink] result = ${result?.code}", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
