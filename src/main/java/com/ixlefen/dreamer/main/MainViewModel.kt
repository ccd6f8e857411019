/*
 * Supplies the main screen with two one-shot LiveData results, each filled by a coroutine in
 * viewModelScope: a stored attribution deep link, and a popup ad fetched over Retrofit for adPid.
 * The ad reaches the caller only if shouldShowAd allows it under the ad's frequency rule. That
 * rule uses the display count and time kept in MainConfig, which the popup dialog raises each time
 * it is shown.
 */
package com.ixlefen.dreamer.main

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qq.reader.component.logger.Logger
import com.ixlefen.baseutil.YWTimeUtil
import com.ixlefen.dreamer.common.net.RetrofitFactory
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val tag: String = "MainViewModel"

    /**
     * 配置项：页面启动弹窗广告
     */
    companion object {
        val adPid: String = "430001"

    }

    /**
     * Returns a new LiveData on every call; it emits at most once, and never emits when no deep
     * link is stored.
     */
    fun getAttributeDeeplink(): LiveData<DeepLinkWrapper.DeepLink> {
        val deepLinkObserver = MutableLiveData<DeepLinkWrapper.DeepLink>()
        viewModelScope.launch {
            val deepLink = AttributeHandler.getDeepLink()
            if (deepLink != null) {
                deepLinkObserver.postValue(deepLink)
                // Deleting the link after posting consumes it, so a later call will not deliver it
                // again.
                AttributeHandler.deleteDeepLink()
            }
        }
        return deepLinkObserver
    }

    /**
     * 查询弹窗广告配置
     */
    fun queryAdConfig(): LiveData<AdData.AdItem> {
        val adItemResult = MutableLiveData<AdData.AdItem>()
        viewModelScope.launch {
            // Any failure in the request or parsing is caught here, leaving the LiveData without a
            // value.
            try {
                val mockAdData = RetrofitFactory.getRetrofit().create(MainInterface::class.java).getAdList(adPid)

                // A null response, no entry whose pid equals adPid, or an empty ads list all give
                // null, which shouldShowAd rejects.
                val adItem = mockAdData?.data?.find {
                    TextUtils.equals(it.pid.toString(), adPid)
                }?.ads?.firstOrNull()

                val shouldShow = shouldShowAd(adItem)
                Logger.i(tag, "[queryAdConfig] adItem = $adItem shouldShow=$shouldShow", true)
                if (shouldShow) {
                    adItemResult.postValue(adItem)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return adItemResult
    }

    /**
     * Period 1 shows the ad on every launch, and 2 caps the lifetime count at times. Periods 3 to
     * 6 allow the ad when its last display fell in an earlier day, week, month or year, or while
     * the count is below times. The count is first and the last time is second in the MainConfig
     * pair. Any other period, including a missing frequency read as 0, gives false.
     */
    private fun shouldShowAd(adItem: AdData.AdItem?): Boolean {
        if (adItem == null) {
            return false
        }
        var result = false
        val period = adItem.frequency?.period ?: 0
        val times = adItem.frequency?.times ?: 0
        Logger.i(tag, "[handleFrequency] period=${period} times=${times}", true)
        if (period == 1) {
            //无限次提醒，每次打开都提醒
            result = true
        } else {
            val currentTime = System.currentTimeMillis()
            val ttl = MainConfig.getDialogAdFrequency(adItem.id.toString())
            Logger.i(tag, "[handleFrequency] pair=${ttl}", true)
            val tryedTimes = ttl.first
            val lastTryTime = ttl.second

            when (period) {
                2 -> {
                    //总次数控制
                    result = tryedTimes < times
                }
                3 -> {
                    //每天规则
                    val isSameDay = YWTimeUtil.isSameDay(currentTime, lastTryTime)
                    Logger.i(tag, "[handleFrequency] isSameDay = ${isSameDay}", true)
                    // Example: times = 2, a count of 2 and a last display today give false; the
                    // same count with a last display yesterday gives true.
                    result = !isSameDay || tryedTimes < times
                }
                4 -> {
                    //每周规则
                    val isSameWeek = YWTimeUtil.isSameWeek(currentTime, lastTryTime)
                    Logger.i(tag, "[handleFrequency] isSameWeek = ${isSameWeek}", true)
                    result = !isSameWeek || tryedTimes < times
                }
                5 -> {
                    //每月规则
                    val isSameMonth = YWTimeUtil.isSameMonth(currentTime, lastTryTime)
                    Logger.i(tag, "[handleFrequency] isSameMonth = ${isSameMonth}", true)
                    result = !isSameMonth || tryedTimes < times
                }
                6 -> {
                    //每年规则
                    val isSameYear = YWTimeUtil.isSameYear(currentTime, lastTryTime)
                    Logger.i(tag, "[handleFrequency] isSameYear = ${isSameYear}", true)
                    result = !isSameYear || tryedTimes < times
                }
            }
        }
        return result
    }
}
