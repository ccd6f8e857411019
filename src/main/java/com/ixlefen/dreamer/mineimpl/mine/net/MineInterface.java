/*
 * Declares Retrofit GET endpoints as Kotlin suspend functions as seen from Java: each takes a
 * Continuation and returns Object, and the NetResult is delivered through the continuation.
 */
package com.ixlefen.dreamer.mineimpl.mine.net;

import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.mineimpl.mine.model.HasNewMsgResponse;
import com.ixlefen.dreamer.mineimpl.mine.model.PersonInfo;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;

/**
 * The first path starts with a slash, so Retrofit resolves it against the host root and drops any
 * path in the base URL; the other two resolve relative to the base URL.
 */
public interface MineInterface {

    /**
     * 获取个人信息
     */
    @GET("/user/im/personal")
    @Nullable
    Object fetchPersonInfo(@NotNull Continuation<? super NetResult<PersonInfo>> continuation);

    /**
     * 获取是否有新消息
     */
    @GET("msg/msgCenter/hasNew")
    @Nullable
    Object fetchHasNewMessages(@NotNull Continuation<? super NetResult<HasNewMsgResponse>> continuation);

    /**
     * 获取我创建的
     */
    @GET("xxsy/im/characterDiscovery/mine")
    @Nullable
    Object fetchMyCreated(@NotNull Continuation<? super NetResult<MyCreatedResponse.Data>> continuation);
}
