package com.ixlefen.dreamer.bubble.net;

import com.ixlefen.dreamer.bubble.bean.PreDownloadInfos;
import com.ixlefen.dreamer.common.net.NetResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {
    /**
     * This is a Kotlin suspend function seen from Java. The NetResult arrives through the
     * continuation, not the plain return value.
     */
    @POST("im/business/dress/zipList")
    @Nullable
    Object getPreDownloadInfos(@Body @NotNull String body, @NotNull Continuation<? super NetResult<PreDownloadInfos>> continuation);
}
