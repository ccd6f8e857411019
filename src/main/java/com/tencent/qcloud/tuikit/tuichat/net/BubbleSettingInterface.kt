/*
 * Retrofit calls for chat bubbles: a suspending GET lists bubbles filtered by type and subType,
 * and optionally by character and room; a POST applies the choice given as the request body.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.tencent.qcloud.tuikit.tuichat.bean.BubbleItemModel
import com.tencent.qcloud.tuikit.tuichat.bean.BubbleUseModel
import com.ixlefen.dreamer.common.net.NetResult

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BubbleSettingInterface {
    /**
     * 气泡列表接口
     */
    @GET("im/business/dress/list")
    suspend fun queryBubbleList(@Query("type") type: String,
                                @Query("subType") subType: String,
                                @Query("characterId") characterId: String?,
                                @Query("roomId") roomId: String?): NetResult<List<BubbleItemModel>>

    /**
     * 设置气泡
     */
    @POST("im/business/dress/use")
    suspend fun useBubble(@Body useModel: BubbleUseModel): NetResult<Any>
}
