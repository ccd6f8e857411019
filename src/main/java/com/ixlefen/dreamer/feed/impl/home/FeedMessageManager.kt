package com.ixlefen.dreamer.feed.impl.home

import androidx.lifecycle.MutableLiveData
import com.qq.reader.component.logger.Logger
import com.xx.reader.api.bean.main.MainTab
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.ui.main.MainTabViewController
import com.ixlefen.dreamer.feed.impl.FeedInterface
import com.ixlefen.dreamer.feed.impl.FeedLocalConfig
import com.ixlefen.dreamer.feed.impl.data.FeedUnreadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Unread likes, comments and new feeds since the newest feed seen: the FEED tab's red dot and the
 * feed's unread row.
 */
object FeedMessageManager {
    private const val TAG = "FeedMessageManager"

    val unreadLiveData = MutableLiveData<FeedUnreadResult?>()

    /**
     * Shows or clears the FEED tab's red dot on the main screen whenever an answer arrives.
     */
    fun init() {
        unreadLiveData.observeForever { result ->
            val controller = AppContext.getCurrentActivity() as? MainTabViewController ?: return@observeForever
            if (result?.existUnreadMessage() == true) {
                controller.showRedDotTip(MainTab.FEED.key)
            } else {
                controller.dismissTips(MainTab.FEED.key)
            }
        }
    }

    @Suppress("OPT_IN_USAGE")
    fun queryUnReadMessage() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val api = RetrofitFactory.getRetrofit().create(FeedInterface::class.java)
                val result = api.getUnreadFeed(FeedLocalConfig.INSTANCE.newestFeedTimestamp)
                if (result.isSuccess()) {
                    unreadLiveData.value = result.data
                }
            } catch (e: Exception) {
                Logger.e(TAG, "queryUnReadMessage failed: $e")
            }
        }
    }
}
