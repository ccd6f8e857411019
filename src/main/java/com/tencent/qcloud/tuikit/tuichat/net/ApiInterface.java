package com.tencent.qcloud.tuikit.tuichat.net;

import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.InspirationRespBean;
import com.ixlefen.dreamer.common.net.NetResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * A Kotlin suspend endpoint seen from Java. The response arrives through the continuation, so
     * the returned Object is not the NetResult.
     */
    @GET("xxsy/im/characterChat/whisper")
    @Nullable
    Object getInspirationList(
            @Query("roomId") @NotNull String roomId,
            @NotNull Continuation<? super NetResult<InspirationRespBean>> continuation);
}
