package com.ixlefen.dreamer.ugc.impl.comment

import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.ugc.api.data.UgcPostData
import java.io.Serializable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Describe UGC 接口
 */
interface UGCInterface {

    /**
     * 创建评论
     */
    @POST("im/character/comment/create")
    suspend fun createComment(@Body dataClass: UgcPostData): NetResult<Any?>

    /**
     * 删除评论
     */
    @POST("im/character/comment/delete")
    suspend fun deleteComment(@Body updateInfo: UgcInfo): NetResult<Any?>

    /**
     * Adds operateType to the nested UgcInfo fields, so it also inherits the 214 business type
     * default.
     */
    class LikeInfo : UgcInfo() {
        var operateType: Int = 0
    }

    /**
     * deleteComment takes this nested UgcInfo, because a member type's name wins over the one in
     * ugc.api.data.
     */
    open class UgcInfo : Serializable {
        var resourceId: String? = null
        var ugcId: String? = null
        /**
         * Defaults to 214 like the api.data copy. The two classes are separate, so changing one
         * default leaves the other as it is.
         */
        var businessType: Int = 214
        var replyLevel: Int = 0
    }

    /**
     * Carries only an avatar, which is null when absent.
     */
    class LikeResp : Serializable {
        var avatar: String? = null
    }
}
