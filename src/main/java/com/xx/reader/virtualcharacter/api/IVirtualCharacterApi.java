package com.xx.reader.virtualcharacter.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.xx.reader.virtualcharacter.bean.Choice;
import com.xx.reader.virtualcharacter.bean.UploadMemoryBean;
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean;
import com.ixlefen.dreamer.common.listener.ICommonCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends ARouter's IProvider, so instances come from the router instead of being constructed.
 * Nearly every parameter is nullable, so implementations must handle null in each.
 */
public interface IVirtualCharacterApi extends IProvider {
    void changeWord(@Nullable String qurl, @Nullable Long chatId, @Nullable Boolean isLeft, @Nullable Long vestId, @Nullable Long authorImageId, @Nullable Long userImageId, @Nullable Integer vestType, @Nullable List<Choice> wordList, @Nullable IChangeWordCallback callback);

    void createCharacter(@Nullable FragmentActivity activity, @Nullable String nickname, @Nullable String introduction, @Nullable Integer gender, @Nullable String avatar, @Nullable Long groupId, @Nullable Integer visibleType, @Nullable Long authorImageId);

    void deleteCharacter(@Nullable String characterId, @Nullable ICommonCallback callback);

    void editMemory(@Nullable Activity activity, @Nullable String qurl, @Nullable Long chatId, @Nullable Boolean chatCategory, @Nullable Long characterId, @Nullable String name, @Nullable Long characterVisibleType, @Nullable Long visibleType, @Nullable Integer allowShare, @Nullable List<Choice> wordList, @Nullable IChangeWordCallback callback);

    /**
     * Unlike the other methods, both arguments here are declared non-null.
     */
    void getMemoryDetail(@NotNull String memoryId, @NotNull IMemoryDetailCallback callback);

    void initChatRoom(@Nullable Activity activity, @Nullable String qurl, @Nullable IInitChatRoomCallback callback);

    void openSearch(@NotNull Context context, @Nullable String keyword);

    void openChatRoom(@Nullable Activity activity, @Nullable String characterId);

    void openMemoryList(@Nullable Activity activity);

    void quitStory(@Nullable String memoryId, @Nullable ICommonCallback callback);

    void characterSpeak(@Nullable String roomId, @Nullable String content, @Nullable ICommonCallback callback);

    void deleteChatRecord(@Nullable Long guid, @Nullable String roomId, @Nullable List<Long> msgSeqs, @Nullable List<Long> battleMsgSeqs);

    void hideRecentChat(@Nullable String roomId);

    void shareCharacter(@Nullable Activity activity, @Nullable String characterId, @Nullable String share, @Nullable ICommonCallback callback);

    void shareMemory(@Nullable Activity activity, @Nullable String memoryId, @Nullable Long senderId, @Nullable Boolean chatCategory, @Nullable String characterId, @Nullable Long vestId, @Nullable List<Choice> wordList, @Nullable String title, @Nullable Long authorImageId, @Nullable Integer vestType, @Nullable Long userImageId);

    /**
     * activity is non-null, and requestCode comes back in that activity's result callback. role is
     * a primitive, so it cannot be omitted, unlike gender.
     */
    void startSetMyImage(@NotNull Activity activity, int requestCode, @Nullable Integer gender, int role, @Nullable String characterId);

    /**
     * memoryList must be an ArrayList, not just any List.
     */
    void uploadMemory(@Nullable Context context, @Nullable String sceneId, @Nullable List<XxChatCharacterBean> characterList, int messageType, @Nullable String groupId, @Nullable Integer failureReason, @Nullable ArrayList<UploadMemoryBean.MemoryItem> memoryList);

    void restartStory(@Nullable String memoryId, @Nullable ICommonCallback callback);

    void updateCharacterInfo(@Nullable String characterId, @Nullable String info, @Nullable ICommonCallback callback);

    /**
     * Holds no members.
     */
    public static final class DefaultImpls {
    }
}
