/*
 * Retrofit calls for the chat-record transfer popup: one fetches its content as a
 * TransferGuidBean, the other reports it closed.
 */
package com.xx.reader.virtualcharacter.net

import com.xx.reader.api.bean.TransferGuidBean
import com.ixlefen.dreamer.common.net.NetResult

import retrofit2.http.GET

/**
 * 虚拟人-通用-接口
 */
interface VCMainInterface {

    @GET("user/im/transferPopup")
    suspend fun getTransferPopup(): NetResult<TransferGuidBean>

    // 关闭转换引导弹窗
    @GET("user/im/closeTransferPopup")
    suspend fun closeTransferPopup(): NetResult<Any>

}
