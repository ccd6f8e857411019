// Stand-in for the chat UI kit's (tuiconversation) conversation source: the logged-in user's conversations
// and their total unread count, again on every change while started.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationPresenter {
    public interface ConversationListener {
        void onConversationListChanged(List<ConversationInfo> conversations, long totalUnreadCount);
    }

    private final ConversationListener listener;
    private final V2TIMListener imListener = new V2TIMListener() {
        @Override
        public void onConversationChanged() {
            loadConversationList();
        }
    };

    public ConversationPresenter(ConversationListener listener) {
        this.listener = listener;
    }

    public void start() {
        V2TIMManager.getInstance().addListener(imListener);
        loadConversationList();
    }

    public void stop() {
        V2TIMManager.getInstance().removeListener(imListener);
    }

    public void loadConversationList() {
        List<ConversationInfo> conversations = new ArrayList<>();
        long unread = 0;
        for (V2TIMConversation conversation : V2TIMManager.getInstance().getConversationList()) {
            conversations.add(new ConversationInfo(conversation));
            unread += conversation.getUnreadCount();
        }
        listener.onConversationListChanged(conversations, unread);
    }
}
