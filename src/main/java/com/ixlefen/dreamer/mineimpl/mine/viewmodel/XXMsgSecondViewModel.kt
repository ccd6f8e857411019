/*
 * Shows the messages inside one aggregated notification as a list of their own, without any
 * network request. showSecondList stores the message in a companion-level slot and opens
 * XXMyMsgTabActivity with the message title. When that page loads, loadData builds a Zebra whose
 * loader parses the placeholder response "ignore" and whose cache provider returns the stored
 * message. Its item builder turns the message's aggregativeList into notification view items. The
 * slot is shared by every instance and holds one message, so it must be set before loadData runs
 * and is replaced by the next showSecondList call.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel

import android.content.Intent
import android.os.Bundle

import com.qq.reader.pageframe.BasePageFrameViewModel
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXMyMsgTabActivity
import com.ixlefen.dreamer.mineimpl.mine.model.NotificationMsg
import com.ixlefen.dreamer.mineimpl.mine.ui.view.XXMyMsgNotificationViewItem
import com.ixlefen.reader.zebra.BaseViewBindItem
import com.ixlefen.reader.zebra.Zebra
import com.ixlefen.reader.zebra.ZebraLiveData
import com.ixlefen.reader.zebra.loader.ObserverEntity

class XXMsgSecondViewModel : BasePageFrameViewModel() {
    companion object {
        // 临时缓存
        private var cachedMsg: NotificationMsg? = null

        fun setCachedMsg(msg: NotificationMsg?) {
            cachedMsg = msg
        }

        /**
         * Opens the messages gathered in an aggregated row as a list of their own, in a new
         * message centre page over the current activity.
         */
        fun showSecondList(msg: NotificationMsg) {
            setCachedMsg(msg)
            // The message is cached even when there is no current activity; in that case no page
            // is opened.
            val activity = AppContext.getCurrentActivity() ?: return
            // A null title is sent as an empty string, so the extra is always present.
            activity.startActivity(Intent(activity, XXMyMsgTabActivity::class.java)
                .putExtra(XXMyMsgTabActivity.KEY_SECOND_LIST_TITLE, msg.title ?: ""))
        }


        /**
         * Produces an ObserverEntity at once instead of fetching. Its state is 0 when parsing the
         * placeholder response succeeds and 1 when setResponse or parse throws.
         */
        private fun buildIgnoreData(zebra: Zebra<*>): ZebraLiveData {
            val liveData = ZebraLiveData()
            try {
                zebra.setResponse("ignore")
                zebra.parse()
                val entity = ObserverEntity()
                entity.zebra = zebra
                entity.state = 0
                liveData.setValue(entity)
            } catch (e: Exception) {
                val entity = ObserverEntity()
                entity.zebra = zebra
                entity.state = 1
                liveData.setValue(entity)
            }
            return liveData
        }

        // 作为预缓存来源，返回缓存的消息
        private fun peekCachedMsg(url: String, clazz: Class<*>): NotificationMsg? {
            return cachedMsg
        }

        // 将 NotificationMsg 转为列表项视图
        private fun toViewItems(data: NotificationMsg): MutableList<BaseViewBindItem<*, *>> {
            val list = mutableListOf<BaseViewBindItem<*,*>>()
            // A null or empty aggregativeList yields an empty list; otherwise there is one item
            // per aggregated entry, in order.
            data.aggregativeList?.takeIf { it.isNotEmpty() }?.forEach { item ->
                list.add(XXMyMsgNotificationViewItem(item))
            }
            return list
        }
    }

    /**
     * The URL is the same placeholder that buildIgnoreData parses, and load is always called with
     * signal 0.
     */
    override fun loadData(params: Bundle): ZebraLiveData {
        return Zebra.of(NotificationMsg::class.java)
            .url("ignore")
            .loader { zebra: Zebra<*> -> buildIgnoreData(zebra) }
            .cacheProvider { url: String, clazz: Class<*> -> peekCachedMsg(url, clazz) }
            .viewBindItemBuilder { data: NotificationMsg -> toViewItems(data) }
            .load(0)
    }
}
