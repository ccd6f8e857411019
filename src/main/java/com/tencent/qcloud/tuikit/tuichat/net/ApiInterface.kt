/*
 * Retrofit endpoint for a room's inspiration list: a suspending GET that sends the room id as a
 * query parameter and returns NetResult.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.InspirationRespBean
import com.ixlefen.dreamer.common.net.NetResult

import retrofit2.http.GET
import retrofit2.http.Query

interface ApiInterface {

    @GET("xxsy/im/characterChat/whisper")
    suspend fun getInspirationList(@Query("roomId") roomId: String): NetResult<InspirationRespBean>
}
