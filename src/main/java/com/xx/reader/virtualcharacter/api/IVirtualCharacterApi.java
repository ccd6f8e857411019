/*
 * Declares the virtual-character entry points as an ARouter IProvider, so callers get an
 * implementation through that router rather than constructing one. The methods open screens,
 * dialogs and panels, or act on a chat room, for example re-entering, quitting, restarting a
 * story, loading or saving memory, and deleting records. Results come back through
 * IChangeWordCallback for word changes, IMemoryDetailCallback for memory detail,
 * IInitChatRoomCallback for room setup and ICommonCallback elsewhere. Several methods take no
 * callback at all. Nearly every parameter is nullable, so implementations have to cope with null
 * ids and activities.
 */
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

public interface IVirtualCharacterApi extends IProvider {
    /**
     * Shares the msgSeq, msgTime, random and msLastThreeNum parameters with showChangeWordPanel
     * and showChangeWordDialog, but takes no Activity or roleName; its outcome goes to callback.
     */
    void changeWord(@Nullable String roomId, @Nullable Long msgSeq, @Nullable Boolean isPrologue, @Nullable Long characterId, @Nullable Long msgTime, @Nullable Long random, @Nullable Integer msLastThreeNum, @Nullable List<Choice> choices, @Nullable IChangeWordCallback callback);

    void showMsgFeedback(@Nullable FragmentActivity activity, @Nullable String roomId, @Nullable String msgId, @Nullable Integer feedbackType, @Nullable String chatX5, @Nullable Long msgTime, @Nullable Integer msLastThreeNum, @Nullable Long random);

    void reEnterDream(@Nullable String roomId, @Nullable ICommonCallback callback);

    /**
     * Parameter order differs from showChangeWordDialog. Here characterId precedes roleName, and
     * msgTime, random and msLastThreeNum come before choices. The dialog puts roleName first,
     * inserts chatX5, and orders the time values as msgTime, msLastThreeNum, random. msgTime and
     * random are both Long, so swapping them still compiles.
     */
    void showChangeWordPanel(@Nullable Activity activity, @Nullable String roomId, @Nullable Long msgSeq, @Nullable Boolean isPrologue, @Nullable Long characterId, @Nullable String roleName, @Nullable Long msgTime, @Nullable Long random, @Nullable Integer msLastThreeNum, @Nullable List<Choice> choices, @Nullable IChangeWordCallback callback);

    /**
     * Both memoryId and callback are declared non-null, unlike most parameters in this interface.
     */
    void getMemoryDetail(@NotNull String memoryId, @NotNull IMemoryDetailCallback callback);

    void initChatRoom(@Nullable Activity activity, @Nullable String roomId, @Nullable IInitChatRoomCallback callback);

    void openSearch(@NotNull Context context, @Nullable String keyword);

    void openCharacterCreate(@Nullable Activity activity, @Nullable String from);

    void openChatTransfer(@Nullable Activity activity);

    void quitStory(@Nullable String roomId, @Nullable ICommonCallback callback);

    void characterSpeak(@Nullable String roomId, @Nullable String content, @Nullable ICommonCallback callback);

    /**
     * Ordinary and battle message sequence numbers come in separate lists. There is no callback,
     * so this call gives the caller no success or failure signal.
     */
    void deleteChatRecord(@Nullable Long guid, @Nullable String roomId, @Nullable List<Long> msgSeqs, @Nullable List<Long> battleMsgSeqs);

    void hideRecentChat(@Nullable String roomId);

    void showWithHistoryStoryDialog(@Nullable Activity activity, @Nullable String storyId, @Nullable String qurl, @Nullable ICommonCallback callback);

    void showChangeWordDialog(@Nullable Activity activity, @Nullable String roomId, @Nullable Long msgSeq, @Nullable Boolean isPrologue, @Nullable String roleName, @Nullable Long characterId, @Nullable List<Choice> choices, @Nullable String chatX5, @Nullable Long msgTime, @Nullable Integer msLastThreeNum, @Nullable Long random);

    /**
     * activity is non-null, and requestCode comes back in that activity's result callback. fromType
     * is a primitive, so it cannot be omitted, unlike gender.
     */
    void startSetMyImage(@NotNull Activity activity, int requestCode, @Nullable Integer gender, int fromType, @Nullable String jsCallbackMethod);

    /**
     * messages must be an ArrayList, not just any List.
     */
    void saveMemory(@Nullable Context context, @Nullable String imRoomId, @Nullable List<XxChatCharacterBean> characters, int hasDeletedCharacter, @Nullable String x5String, @Nullable Integer authority, @Nullable ArrayList<UploadMemoryBean.MemoryItem> messages);

    void restartStory(@Nullable String roomId, @Nullable ICommonCallback callback);

    void loadMemory(@Nullable String roomId, @Nullable String memoryBookId, @Nullable ICommonCallback callback);

    public static final class DefaultImpls {
    }
}
