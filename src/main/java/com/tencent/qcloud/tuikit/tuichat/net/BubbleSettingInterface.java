package com.tencent.qcloud.tuikit.tuichat.net;

import com.tencent.qcloud.tuikit.tuichat.bean.BubbleItemModel;
import com.tencent.qcloud.tuikit.tuichat.bean.BubbleUseModel;
import com.ixlefen.dreamer.common.net.NetResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BubbleSettingInterface {
    /**
     * 气泡列表接口
     */
    @GET("im/business/dress/list")
    @Nullable
    Object queryBubbleList(@Query("type") @NotNull String type,
                           @Query("subType") @NotNull String subType,
                           @Query("characterId") @Nullable String characterId,
                           @Query("roomId") @Nullable String roomId,
                           @NotNull Continuation<? super NetResult<List<BubbleItemModel>>> continuation);

    /**
     * 设置气泡
     */
    @POST("im/business/dress/use")
    @Nullable
    Object useBubble(@Body @NotNull BubbleUseModel useModel,
                     @NotNull Continuation<? super NetResult<Object>> continuation);
}
