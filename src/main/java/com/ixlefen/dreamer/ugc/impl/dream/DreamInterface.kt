/*
 * Declares Retrofit suspend endpoints for memory items: pinning, fetching detail within a room,
 * banning, and a typed operation. Each call returns its result wrapped in NetResult, and the
 * request bodies are Serializable data classes.
 */
package com.ixlefen.dreamer.ugc.impl.dream

import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.ugc.api.data.DreamDetail
import java.io.Serializable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DreamInterface {


    /**
     * isTop 0：取消置顶，1：置顶
     */
    data class TopReq(var memoryId: String?, var isTop: Int) : Serializable

    @POST("xxsy/im/characterHome/topMemory")
    suspend fun topMemory(@Body req: TopReq?): NetResult<Any>


    /**
     * Retrofit leaves out a query parameter whose value is null, so a null memoryId or curRoomId
     * is simply not sent.
     */
    @GET("xxsy/im/characterHome/memoryDetail")
    suspend fun memoryDetail(@Query("memoryId") id: String?, @Query("curRoomId") roomId: String?): NetResult<DreamDetail>

    /**
     * isBanned defaults to 1, so BlockReq(memoryId) alone already requests a ban.
     */
    data class BlockReq(var memoryId: String?, var isBanned: Int = 1) : Serializable

    @POST("xxsy/im/characterHome/banMemory")
    suspend fun banMemory(@Body req: BlockReq): NetResult<Any>


    @GET("xxsy/im/characterHome/memoryOperation")
    suspend fun memoryOperation(@Query("memoryId") id: String?, @Query("type") type: Int): NetResult<Any>
}
