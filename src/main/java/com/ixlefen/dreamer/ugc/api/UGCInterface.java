package com.ixlefen.dreamer.ugc.api;

import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.ugc.api.data.CommentListRequestParams;
import com.ixlefen.dreamer.ugc.api.data.LikeReq;
import com.ixlefen.dreamer.ugc.api.data.LikeResp;
import com.ixlefen.dreamer.ugc.api.data.UGCCommentList;
import com.ixlefen.dreamer.ugc.api.data.UgcInfo;
import com.ixlefen.dreamer.ugc.api.data.UgcPostData;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service. Each path is resolved against the Retrofit base URL, and each call is a POST
 * whose only argument becomes the request body.
 */
public interface UGCInterface {
    @POST("im/character/comment/create")
    @Nullable
    Object createComment(@Body @NotNull UgcPostData ugcPostData, @NotNull Continuation<? super NetResult<Object>> continuation);

    @POST("im/character/comment/like")
    @Nullable
    Object likeComment(@Body @NotNull LikeReq likeReq, @NotNull Continuation<? super NetResult<LikeResp>> continuation);

    @POST("im/character/comment/list")
    @Nullable
    Object listComments(@Body @NotNull CommentListRequestParams commentListRequestParams, @NotNull Continuation<? super NetResult<UGCCommentList>> continuation);

    /**
     * Deletion sends the whole UgcInfo as the body, not just an id.
     */
    @POST("im/character/comment/delete")
    @Nullable
    Object deleteComment(@Body @NotNull UgcInfo ugcInfo, @NotNull Continuation<? super NetResult<Object>> continuation);
}
