/*
 * Keeps a recent-search list as one JSON string in a named key-value store. Appending reads the
 * stored list, trims it, drops any entry with the same keyword, adds the new entry at the end and
 * writes the JSON back. Reading returns an empty list for blank or unparseable data, so clearing
 * by writing an empty string reads back as no history.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.component.logger.Logger
import com.ixlefen.component.kvstorage.KVStorage
import java.io.Serializable

object SearchConfig: KVStorage() {
    private const val TAG = "SearchConfig"
    private const val STORAGE_NAME = "vc_search_config"

    private const val HISTORY_KEY = "key_search_history"

    data class SearchHistory(
        val keyword: String?,
        val qurl: String? = null
    ): Serializable

    fun appendSearchHistory(value: SearchHistory) {
        var history = getSearchHistory()
        // 仅保留20条
        if (history.size >= 20) {
            // Keeps the newest 19 so that the list holds at most 20 after the add, e.g. 20 stored
            // entries become subList(1, 20). A keyword match removed below can leave fewer.
            history = history.subList(history.size - 19, history.size)
        }
        // 去重
        val cachedHistory = mutableListOf<SearchHistory>().apply {
            history.forEach {
                if (!TextUtils.equals(it.keyword, value.keyword)) {
                    add(it)
                }
            }
        }
        // The newest entry goes last, so a repeated keyword moves to the end of the list.
        cachedHistory += value
        val historyStr = Gson().toJson(cachedHistory)
        Logger.i(TAG, "[appendSearchHistory] history = $historyStr", true)
        KVStorage.applyEditor(KVStorage.getEditor(STORAGE_NAME).putString(HISTORY_KEY, historyStr))
    }

    fun clearSearchHistory() {
        KVStorage.applyEditor(KVStorage.getEditor(STORAGE_NAME).putString(HISTORY_KEY, ""))
    }

    fun getSearchHistory(): List<SearchHistory> {
        val strData = KVStorage.getPreferences(STORAGE_NAME).getString(HISTORY_KEY, "")
        if (TextUtils.isEmpty(strData)) return emptyList()
        val jsonObj: List<SearchHistory> = try {
            Gson().fromJson(strData, object : TypeToken<List<SearchHistory>>() {}.type)
        } catch (e: Exception){
            e.printStackTrace()
            emptyList<SearchHistory>()
        }
        // Gson can yield null elements for JSON nulls despite the non-null element type, so they
        // are removed here.
        return jsonObj.filterNotNull()
    }
}
