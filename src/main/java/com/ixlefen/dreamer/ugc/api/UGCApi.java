package com.ixlefen.dreamer.ugc.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixlefen.dreamer.common.listener.ICommonCallback;
import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.ugc.api.data.LikeReq;
import com.ixlefen.dreamer.ugc.api.data.LikeResp;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provider interface looked up through ARouter, so other modules can open UGC screens and like or
 * delete comments without depending on the implementing class.
 */
public interface UGCApi extends IProvider {
    void openUgcDetail(@Nullable Context context, @Nullable String ugcId, @Nullable String parentUgcId);

    void openStoryEditor(@Nullable Context context, @NotNull String ugcId, boolean isEditable, boolean isFromCreate, int storyType);

    void openDreamEditor(@Nullable Context context, @Nullable String characterId, @Nullable String ugcId, boolean isFromCreate, boolean isEditable);

    void startUgcPage(@NotNull Activity activity, int requestCode, @Nullable String ugcId, @Nullable String parentUgcId, int storyType);

    /**
     * Java view of a Kotlin suspend function: Kotlin supplies the Continuation, and the Object
     * returned is either the NetResult or the coroutine suspension marker.
     */
    @Nullable
    Object likeComment(@NotNull LikeReq likeReq, @NotNull Continuation<? super NetResult<LikeResp>> continuation);

    void confirmDeleteUgc(@NotNull FragmentActivity activity, @Nullable String ugcId, @Nullable String parentUgcId, @Nullable ICommonCallback callback);

    void openUgcList(@Nullable Context context, @Nullable String characterId, int storyType);

    /**
     * Holds no members; the static block only builds the single private instance.
     */
    final class Companion {
        static {
            new Companion();
        }

        private Companion() {
        }
    }

    final class DefaultImpls {
    }
}
