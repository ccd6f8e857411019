package com.ixlefen.dreamer.ugc.impl.comment;

import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.ugc.api.data.UgcPostData;

import java.io.Serializable;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @Describe UGC 接口
 */
public interface UGCInterface {

    /**
     * 创建评论
     */
    @POST("im/character/comment/create")
    @Nullable
    Object createComment(@Body @NotNull UgcPostData dataClass,
                         @NotNull Continuation<? super NetResult<Object>> netResultContinuation);

    /**
     * 删除评论
     */
    @POST("im/character/comment/delete")
    @Nullable
    Object deleteComment(@Body @NotNull UgcInfo updateInfo,
                         @NotNull Continuation<? super NetResult<Object>> netResultContinuation);

    /**
     * Adds operateType to the nested UgcInfo fields, so it also inherits the 214 business type
     * default.
     */
    static final class LikeInfo extends UgcInfo {

        /**
         * Reads 0 until setOperateType is called.
         */
        private int operateType;

        public final int getOperateType() {
            return this.operateType;
        }

        public final void setOperateType(int operateType) {
            this.operateType = operateType;
        }

    }


    /**
     * deleteComment takes this nested UgcInfo, because a member type's name wins over the one in
     * ugc.api.data. Types declared in an interface are implicitly public and static.
     */
    static class UgcInfo implements Serializable {

        @Nullable
        private String resourceId;

        @Nullable
        private String ugcId;

        /**
         * Defaults to 214 like the api.data copy. The two classes are separate, so changing one
         * default leaves the other as it is.
         */
        private int businessType = 214;

        private int replyLevel;
        public final int getBusinessType() {
            return this.businessType;
        }

        public final int getReplyLevel() {
            return this.replyLevel;
        }

        @Nullable
        public final String getResourceId() {
            return this.resourceId;
        }

        @Nullable
        public final String getUgcId() {
            return this.ugcId;
        }

        public final void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public final void setReplyLevel(int replyLevel) {
            this.replyLevel = replyLevel;
        }

        public final void setResourceId(@Nullable String resourceId) {
            this.resourceId = resourceId;
        }

        public final void setUgcId(@Nullable String ugcId) {
            this.ugcId = ugcId;
        }

    }


    /**
     * Carries only an avatar, which is null when absent.
     */
    public static final class LikeResp implements Serializable {

        @Nullable
        private String avatar;

        @Nullable
        public final String getAvatar() {
            return this.avatar;
        }

        public final void setAvatar(@Nullable String avatar) {
            this.avatar = avatar;
        }

    }

}
