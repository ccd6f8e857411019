package com.xx.reader.virtualcharacter.net;

import com.xx.reader.api.bean.TransferGuidBean;
import com.ixlefen.dreamer.common.net.NetResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;

/**
 * 虚拟人-通用-接口
 */

public interface VCMainInterface {

    /**
     * This is a Kotlin suspend function seen from Java. The result comes back through the
     * Continuation, so the returned Object may be a suspension marker rather than the result.
     */
    @GET("user/im/transferPopup")
    @Nullable
    Object getTransferPopup(@NotNull Continuation<? super NetResult<TransferGuidBean>> continuation);

    // 关闭转换引导弹窗
    @GET("user/im/closeTransferPopup")
    @Nullable
    Object closeTransferPopup(@NotNull Continuation<? super NetResult<Object>> continuation);

}
