/*
 * Retrofit service declaring a POST to user/im/log/report that sends a TimeCollectingEventWrapper
 * as the body. It is a Kotlin suspend function seen from Java, so the Continuation receives the
 * NetResult.
 */
package com.ixlefen.dreamer.common.timing;

import com.ixlefen.dreamer.common.net.NetResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TimeCollectingInterface {
    @POST("user/im/log/report")
    @Nullable
    Object reportLog(@Body @NotNull TimeCollectingEventWrapper entity, @NotNull Continuation<? super NetResult<Object>> continuation);
}
