// Stand-in for the chat UI kit's (tuichat) chat page: the title, the conversation's message list and an input
// bar. Sent texts go through the IM (com.tencent.imsdk stand-in), whose replies arrive as new messages.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

public abstract class TUIBaseChatActivity extends BaseLightActivity {
    public static final String CHAT_ID = "chatId";
    public static final String CHAT_TYPE = "chatType";
    public static final String CHAT_NAME = "chatName";
    public static final String ROOM_BEAN = "xx_chat_room_bean";

    private String chatId;
    private boolean group;
    private String conversationId;
    private RecyclerView messageList;
    private final MessageAdapter adapter = new MessageAdapter();

    private final V2TIMListener imListener = new V2TIMListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatId.equals(group ? msg.getGroupID() : msg.getUserID())) {
                show(msg);
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    V2TIMManager.getInstance().markConversationRead(conversationId);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_chat_activity);
        chatId = getIntent().getStringExtra(CHAT_ID);
        group = getIntent().getIntExtra(CHAT_TYPE, V2TIMConversation.V2TIM_C2C) == V2TIMConversation.V2TIM_GROUP;
        String chatName = getIntent().getStringExtra(CHAT_NAME);
        int type = group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
        conversationId = V2TIMConversation.conversationIdOf(type, chatId);

        TitleBarLayout titleBar = findViewById(R.id.stub_chat_title_bar);
        titleBar.setTitle(chatName, ITitleBarLayout.Position.MIDDLE);
        titleBar.setOnLeftClickListener(v -> finish());

        messageList = findViewById(R.id.stub_chat_message_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(adapter);
        V2TIMManager im = V2TIMManager.getInstance();
        im.openConversation(type, chatId, chatName);
        for (V2TIMMessage msg : im.getHistoryMessageList(conversationId)) {
            show(msg);
        }
        im.addListener(imListener);

        EditText input = findViewById(R.id.stub_chat_input);
        findViewById(R.id.stub_chat_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            input.setText("");
            V2TIMMessage msg = im.createTextMessage(text);
            im.sendMessage(msg, group ? null : chatId, group ? chatId : null, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtil.toastShortMessage(desc);
                }
            });
            show(msg);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        V2TIMManager.getInstance().markConversationRead(conversationId);
    }

    @Override
    protected void onDestroy() {
        V2TIMManager.getInstance().removeListener(imListener);
        super.onDestroy();
    }

    private void show(V2TIMMessage msg) {
        TUIMessageBean bean = ChatMessageParser.parseMessage(msg);
        if (bean != null) {
            adapter.addMessage(bean);
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
