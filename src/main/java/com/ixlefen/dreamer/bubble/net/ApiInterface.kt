/*
 * Retrofit service with one suspending POST that sends a plain string body and returns
 * PreDownloadInfos wrapped in NetResult.
 */
package com.ixlefen.dreamer.bubble.net

import com.ixlefen.dreamer.bubble.bean.PreDownloadInfos
import com.ixlefen.dreamer.common.net.NetResult

import retrofit2.http.Body
import retrofit2.http.POST

interface ApiInterface {
    @POST("im/business/dress/zipList")
    suspend fun getPreDownloadInfos(@Body body: String): NetResult<PreDownloadInfos>
}
