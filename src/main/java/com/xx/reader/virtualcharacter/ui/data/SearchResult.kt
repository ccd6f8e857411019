/*
 * Holds the response of the character search page in mutable Serializable fields; the nested
 * SortType and Activity carry the sort options and an activity URL with its stat params.
 */
package com.xx.reader.virtualcharacter.ui.data

import java.io.Serializable

/**
 * 搜索人物页面返回数据结构
 *
 */
class SearchResult : Serializable {
    var activity: Activity? = null
    var count: Int = 0
    var list: List<SearchCharacter>? = null
    var sort: List<SortType>? = null
    data class SortType(
        var name: String?,
        var type: Int
    ): Serializable
    data class Activity(
        var activityUrl: String,
        var stat_params: String
    ): Serializable
}
