/*
 * Retrofit search calls: paged results by keyword or tag with a sort value, suggestions for a
 * keyword, popular terms and the rank list.
 */
package com.xx.reader.virtualcharacter.ui.search

import com.xx.reader.virtualcharacter.ui.data.SearchAssociationItem
import com.xx.reader.virtualcharacter.ui.data.SearchPopularItem
import com.xx.reader.virtualcharacter.ui.data.SearchResult
import com.ixlefen.dreamer.common.net.NetResult

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Each path starts with a slash, so Retrofit resolves it against the base URL's host root,
 * dropping any path the base URL carries; a null key, tagId or keyword is left out of the query.
 */
interface SearchInterface {
    // 搜索结果接口
    @GET("/im/rec/search/result")
    suspend fun searchResult(
        @Query("key") key: String?,
        @Query("tagId") tagId: String?,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("sort") sort: Int
    ): NetResult<SearchResult>
    // 搜索联想
    @GET("/im/rec/search/association")
    suspend fun searchAssociation(@Query("keyword") keyword: String?): NetResult<List<SearchAssociationItem>>
    // 热门搜索
    @GET("/im/rec/search/popular")
    suspend fun searchPopular(): NetResult<List<SearchPopularItem>>

    /**
     * The rank response is parsed into SearchRankData.
     */
    @GET("/im/rec/search/rank")
    suspend fun searchRank(): NetResult<SearchRankData>

}
