/*
 * Carries the IM account from newInstance to onCreate in the fragment arguments, and onCreate logs
 * in only if needed. onCreateView then wires the conversation list's unread and click callbacks.
 * Entering a room takes two steps: a lookup by conversation id, then, on success, opening the
 * returned room on the main thread.
 */
package com.ixlefen.dreamer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginConfig;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListLayout;
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil;
import com.xx.reader.virtualcharacter.api.IInitChatRoomCallback;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

/**
 * The chat UI kit's conversation list for the signed-in IM user. The room bean carries the IM
 * account (sdkAppId, userId, userSign), which signs the IM in when it isn't yet. A row opens its
 * room; the total unread count goes out as a local broadcast for the main screen's CHAT badge.
 */
public class TUIConversationFragment extends Fragment {

    public static TUIConversationFragment newInstance(XxChatRoomBean chatRoomBean) {
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, so onCreate sees the bean again and repeats the
        // login check.
        args.putSerializable("xx_chat_room_bean", chatRoomBean);
        TUIConversationFragment fragment = new TUIConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XxChatRoomBean bean = getArguments() == null ? null : (XxChatRoomBean) getArguments().getSerializable("xx_chat_room_bean");
        // Login is skipped when there is no bean, when sdkAppId is 0, or when the IM is already
        // signed in. The login gets the application context, not the activity.
        if (bean != null && bean.getSdkAppId() != 0 && !TUILogin.isUserLogined()) {
            TUILogin.login(requireContext().getApplicationContext(), bean.getSdkAppId(), bean.getUserId(), bean.getUserSign(),
                    new TUILoginConfig(), new TUICallback() {
                        // The outcome is ignored. After a failed login, the next onCreate with the
                        // same bean tries again.
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(int code, String desc) {
                        }
                    });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conversation_fragment, container, false);
        ConversationListLayout list = view.findViewById(R.id.conversation_list);
        // A broadcast goes out on each change of the total. requireContext needs the fragment
        // still attached when the list reports the change.
        list.setOnTotalUnreadChangedListener(count -> LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(new Intent("conversation_unread_count_action").putExtra("unread_count_extra", count)));
        list.setOnItemClickListener((item, position, conversation) -> {
            // The activity is taken at click time, so both callbacks post to it even if the
            // fragment is detached by then.
            Activity activity = requireActivity();
            // The room info answers off the main thread.
            EnterVirtualChatRoomUtil.Companion.enterChatRoom(activity, conversation.getId(), new IInitChatRoomCallback() {
                @Override
                public void onError(int errorCode, @Nullable String errorMsg) {
                    // errorMsg may be null and is shown as given.
                    activity.runOnUiThread(() -> ReaderToast.makeTextWithDuration(activity, errorMsg, Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onSuccess(@Nullable XxChatRoomBean chatRoom) {
                    // This second enterChatRoom takes the bean returned by the lookup.
                    activity.runOnUiThread(() -> EnterVirtualChatRoomUtil.Companion.enterChatRoom(chatRoom));
                }
            });
        });
        return view;
    }
}
