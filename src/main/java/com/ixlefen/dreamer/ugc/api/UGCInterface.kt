/*
 * A Retrofit service for character comments: each call POSTs its argument as the request body to
 * an im/character/comment path and suspends until the NetResult arrives.
 */
package com.ixlefen.dreamer.ugc.api

import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.ugc.api.data.CommentListRequestParams
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.LikeResp
import com.ixlefen.dreamer.ugc.api.data.UGCCommentList
import com.ixlefen.dreamer.ugc.api.data.UgcInfo
import com.ixlefen.dreamer.ugc.api.data.UgcPostData
import retrofit2.http.Body
import retrofit2.http.POST

interface UGCInterface {
    @POST("im/character/comment/create")
    suspend fun createComment(@Body ugcPostData: UgcPostData): NetResult<Any>

    @POST("im/character/comment/like")
    suspend fun likeComment(@Body likeReq: LikeReq): NetResult<LikeResp>

    @POST("im/character/comment/list")
    suspend fun listComments(@Body commentListRequestParams: CommentListRequestParams): NetResult<UGCCommentList>

    /**
     * The UgcInfo here is the one imported from ugc.api.data, not the nested type of the
     * impl.comment interface.
     */
    @POST("im/character/comment/delete")
    suspend fun deleteComment(@Body ugcInfo: UgcInfo): NetResult<Any>
}
