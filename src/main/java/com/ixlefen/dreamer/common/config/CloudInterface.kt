/*
 * Declares the Retrofit endpoint for the launch config and models that config as a list of
 * key/value SwitchMapping entries. Each feature flag is read by finding the first entry with a
 * matching key. Four switches count as on only when the value is exactly "1" and are off when the
 * list or entry is missing, while isShowSingleChat defaults to on. replaceOrAdd swaps out an entry
 * by key, and urlWhiteList splits one comma-separated entry into the host patterns that
 * CloudConfigHandler matches.
 */
package com.ixlefen.dreamer.common.config

import android.text.TextUtils
import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.common.net.NetResult
import java.io.Serializable
import retrofit2.http.GET

interface CloudInterface {

    /**
     * Being a suspend function, it lets Retrofit perform the call and deserialize the body, so
     * callers must invoke it from a coroutine.
     */
    @GET("user/im/launch")
    suspend fun fetchLaunchConfig(): NetResult<Data>

    data class Data(var item: MutableList<SwitchMapping>?) : Serializable {

        companion object {
            const val URL_WHITE_LIST = "urlWhiteList" // h5城外链接白名单
            const val CHAT_TRANSFER_SWITCH = "chatTransferSwitch" // 是否显示对话转赠页入口
            const val CHAT_SHOW_SINGLE = "showSingle" // 是否显示单聊气泡
            const val SAFETY_SWITCH = "safetySwitch" // 是否开启防骚扰弹窗
            const val GREY_MODE_SWITCH = "appColorGreySwitch" // 是否开启APP置灰
            const val POPUP_TRANSFER = "popupTransfer" // 是否禁止对话转赠弹窗请求
        }

        // This property is outside the constructor, so the data class equals, hashCode and
        // toString ignore it.
        private val TAG = "CloudInterface"

        /**
         * 获取是否实现APP置灰
         */
        fun getGreyModeSwitch(): Boolean {
            // With duplicate keys, only the first matching entry counts.
            return item?.firstOrNull {
                TextUtils.equals(
                    it.key,
                    GREY_MODE_SWITCH
                )
            }?.value == "1"
        }

        /**
         * 获取是否开启弹窗请求
         */
        fun isReqPopupTransfer(): Boolean {
            return item?.firstOrNull {
                TextUtils.equals(
                    it.key,
                    POPUP_TRANSFER
                )
            }?.value == "1"
        }

        /**
         * 安全防骚扰弹窗
         */
        fun isSafetySwitchOpen(): Boolean {
            // Same rule as the other switches: a missing list, entry or value gives false.
            return TextUtils.equals(
                "1", item?.firstOrNull {
                    TextUtils.equals(
                        it.key,
                        SAFETY_SWITCH
                    )
                }?.value
            )
        }

        /**
         * 是否显示对话转赠页入口
         */
        fun isShowChatTransferSwitch(): Boolean {
            return item?.firstOrNull {
                TextUtils.equals(
                    it.key,
                    CHAT_TRANSFER_SWITCH
                )
            }?.value == "1"
        }

        /**
         * 是否显示单聊气泡
         */
        fun isShowSingleChat(): Boolean {
            // Here a missing list or key yields true, and only an entry whose value is not "1",
            // including null, hides single chat.
            return item?.firstOrNull {
                TextUtils.equals(
                    it.key,
                    CHAT_SHOW_SINGLE
                )
            }?.let {
                Logger.i(TAG, "isShowSingleChat: ${it.value}")
                TextUtils.equals(it.value, "1")
            } ?: true
        }

        // TextUtils.equals treats two null keys as equal. The matching entry is removed and the
        // new one is appended at the end, so list order changes. Nothing happens when item is
        // null.
        fun replaceOrAdd(map: SwitchMapping) {
            item?.let {
                val index = it.indexOfFirst { i -> TextUtils.equals(i.key, map.key) }
                if (index >= 0) {
                    it.removeAt(index)
                }
                it.add(map)
            }
        }

        fun urlWhiteList(): List<String>? {
            val v = item?.firstOrNull {
                TextUtils.equals(
                    it.key,
                    URL_WHITE_LIST
                )
            }?.value
            Logger.i(TAG, "cloudUrls = $v", true)
            // E.g. "a.com,*.b.com" gives ["a.com", "*.b.com"]. Whitespace is kept, so " a.com"
            // never equals a host.
            return v?.split(",")
        }
    }

    /**
     * Both fields are nullable, and the lookups above match a null key only against another null.
     */
    data class SwitchMapping(
        var key: String?,
        var value: String?
    ) :
        Serializable

}
