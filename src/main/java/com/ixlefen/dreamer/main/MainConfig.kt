/*
 * Persists main-screen flags in the main_config key-value store. It holds a frequency record for
 * each dialog-ad id and a flag for whether the deep link has already been requested.
 */
package com.ixlefen.dreamer.main

import com.ixlefen.component.kvstorage.KVStorage

object MainConfig : KVStorage() {

    private val storeName = "main_config"
    private val dialogAdFrequencyKeyPrefix = "key_main_dialog_ad_frequency_config"
    private val deepLinkRequestedKey = "key_has_request_deeplink_config"

    /**
     * 返回之前保存的配置
     */
    fun getDialogAdFrequency(id: String): Pair<Int, Long> {
        // Each id gets its own key, the prefix plus an underscore plus the id.
        val key = dialogAdFrequencyKeyPrefix + "_" + id
        // The value holds the state and its save time joined by *&*; for example, state 2 saved at
        // millis 1000 is stored as 2*&*1000. A missing key, or a part that cannot be parsed,
        // yields 0 for that field.
        val parts =
            getPreferences(storeName).getString(key, "")
                ?.split("*&*")
        val state = parts?.getOrNull(0)?.toIntOrNull() ?: 0
        val time = parts?.getOrNull(1)?.toLongOrNull() ?: 0L
        return state to time
    }

    fun saveDialogAdFrequency(id: String, state: Int) {
        val key = dialogAdFrequencyKeyPrefix + "_" + id
        val value = state.toString() + "*&*" + System.currentTimeMillis()
        applyEditor(getEditor(storeName).putString(key, value))
    }

    /**
     * 记录是否已经向后端请求过deepLink了
     */
    fun hasRequestedDeepLink() = getPreferences(storeName).getBoolean(deepLinkRequestedKey, false)

    fun setHasRequestedDeepLink(hasRequested: Boolean) {
        applyEditor(getEditor(storeName).putBoolean(deepLinkRequestedKey, hasRequested))
    }
}
