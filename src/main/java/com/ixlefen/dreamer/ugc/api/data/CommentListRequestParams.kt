/*
 * Mutable, serializable parameters for a comment-list request. They combine the resource id,
 * anchoring cursor, paging, business type and sort order. By default ugcType is UGC_TYPE_STORY and
 * sortType is sortHottest.
 */
package com.ixlefen.dreamer.ugc.api.data

import java.io.Serializable

class CommentListRequestParams : Serializable {
    companion object {
        /**
         * These companion values are plain vals, not consts, and supply the defaults for ugcType
         * and sortType below.
         */
        val UGC_TYPE_STORY = 214

        /**
         * 时间倒序
         */
        val sortLatest = 1

        /**
         * 热度
         */
        val sortHottest = 5
    }

    /**
     * 作品id
     */
    var resourceId: String? = null

    /**
     * 游标参数
     */
    var anchoringParam: AnchoringParam? = null

    /**
     * Every anchoring field is required, and createTime is held as a string, not a number.
     */
    data class AnchoringParam(
        val anchoringId: String,
        val createTime: String,
        val anchoringType: Int,
        /**
         * 评论数
         */
        val anchoringSize: Int,
        val inclusive: Boolean
    ) : Serializable

    /**
     * 分页
     */
    var pageParam: PageParam? = null

    /**
     * 业务类型
     */
    var ugcType: Int = UGC_TYPE_STORY

    /**
     * 排序类型
     */
    var sortType: Int = sortHottest

    var commentList: List<UGCComment>? = null


    /**
     * The page size defaults to 10 when it is not given.
     */
    data class PageParam(
        val page: Int,
        val pageSize: Int = 10
    ) : Serializable
}
