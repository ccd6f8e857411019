package com.ixlefen.dreamer.feed.impl

import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.feed.impl.data.BlockListData
import com.ixlefen.dreamer.feed.impl.data.FeedResult
import com.ixlefen.dreamer.feed.impl.data.FeedUnreadResult
import com.ixlefen.dreamer.feed.impl.data.NotificationResult
import java.io.Serializable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FeedInterface {

    @GET("im/rec/feed/pull")
    suspend fun queryFeed(
        @Query("timestamp") timestamp: Long,
        @Query("pageSize") pageSize: Int = 20
    ): NetResult<FeedResult>

    @POST("im/rec/feed/feedback")
    suspend fun postFeedback(@Body req: FeedbackReq): NetResult<Any>

    /**
     * 查询未读消息
     */
    @GET("im/rec/feed/unread")
    suspend fun getUnreadFeed(@Query("feedTimestamp") feedTimestamp: Long): NetResult<FeedUnreadResult>

    @GET("im/character/message/community")
    suspend fun getCommunityMessage(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 20
    ): NetResult<NotificationResult>

    @GET("im/rec/feed/banList")
    suspend fun getBlockList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): NetResult<BlockListData>

    class FeedbackReq(
        private var optType: Int,
        private var characterIds: List<String>?
    ) : Serializable {

        companion object {
            private const val OPT_TYPE_BLOCK = 1
            private const val OPT_TYPE_UNBLOCK = 2
            fun createBlockReq(
                characterIds: List<String>?
            ): FeedbackReq {
                return FeedbackReq(OPT_TYPE_BLOCK, characterIds)
            }

            fun createUnblockReq(
                characterIds: List<String>?
            ): FeedbackReq {
                return FeedbackReq(OPT_TYPE_UNBLOCK, characterIds)
            }
        }
    }

}
