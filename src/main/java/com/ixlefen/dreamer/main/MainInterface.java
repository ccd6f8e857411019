/*
 * Retrofit endpoint declarations for ads, deep links and device reporting, written in the shape of
 * Kotlin suspend functions. Each one takes a Continuation and returns Object, which is either the
 * result wrapped in NetResult or the suspension marker.
 */
package com.ixlefen.dreamer.main;

import com.ixlefen.dreamer.common.net.NetResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MainInterface {
    /**
     * pids is sent as a single query string parameter.
     */
    @GET("/xxsy/bookstore/ad/getAd")
    @Nullable
    Object getAdList(@Query("pids") @NotNull String pids, @NotNull Continuation<? super NetResult<List<AdData>>> continuation);

    @GET("/user/im/attribution/delDeepLink")
    @Nullable
    Object deleteDeepLink(@NotNull Continuation<? super NetResult<Object>> continuation);

    @GET("/user/im/reportDevice")
    @Nullable
    Object reportDevice(@NotNull Continuation<? super NetResult<Object>> continuation);

    @GET("/user/im/attribution/getDeepLink")
    @Nullable
    Object getDeepLink(@NotNull Continuation<? super NetResult<DeepLinkWrapper>> continuation);
}
