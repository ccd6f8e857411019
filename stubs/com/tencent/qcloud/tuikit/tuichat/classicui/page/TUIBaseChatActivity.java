// Stand-in for the chat UI kit's (tuichat) chat page: the title, the conversation's message list and an input
// bar. Sent texts go through the IM (com.tencent.imsdk stand-in), whose replies arrive as new messages. With the
// app's room bean it also holds the app's entries: the settings icon, the room's memories (梦境) and its restart
// (重新入梦), the suggested replies (灵感) of the input bar, a long press that selects messages to save as a memory or share as a poster
// (the app's share hook), a tap on a character's group line to change its wording, a story card's entry, and
// the room's egg with its close mark.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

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
import com.ixlefen.baseutil.ext.JsonUtilKt;
import com.ixlefen.baseutil.livedatabus.LiveDataBus;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.dreamer.common.listener.ICommonCallback;
import com.ixlefen.dreamer.ugc.api.UGCApi;
import com.qq.reader.common.qurl.URLCenter;
import com.tencent.qcloud.tuicore.component.gatherimage.UserIconView;
import com.tencent.qcloud.tuikit.tuichat.MemoryActionUtil;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.tuichat.bean.HasHistoryBean;
import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.AuditedChoiceBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CloudCustomBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.VirtualChatSystemMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.inspiration.InspirationChatDialog;
import com.tencent.qcloud.tuikit.tuichat.interfaces.dreamer.IInspirationSelectCallback;
import com.tencent.qcloud.tuikit.tuichat.net.CheckHasHistoryTask;
import com.tencent.qcloud.tuikit.tuichat.net.CloseChatEggTask;
import com.tencent.qcloud.tuikit.tuichat.net.GetChangeWordChoicesTask;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi;
import com.xx.reader.virtualcharacter.bean.ChatEggBean;
import com.xx.reader.virtualcharacter.bean.Choice;
import com.xx.reader.virtualcharacter.bean.SingleMemoryBean;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;

public abstract class TUIBaseChatActivity extends BaseLightActivity {
    public static final String CHAT_ID = "chatId";
    public static final String CHAT_TYPE = "chatType";
    public static final String CHAT_NAME = "chatName";
    public static final String ROOM_BEAN = "xx_chat_room_bean";

    private String chatId;
    private boolean group;
    private String conversationId;
    private XxChatRoomBean room;
    private RecyclerView messageList;
    private EditText input;
    private final MessageAdapter adapter = new MessageAdapter();

    private final V2TIMListener imListener = new V2TIMListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatId.equals(group ? msg.getGroupID() : msg.getUserID())) {
                TUIMessageBean bean = show(msg);
                if (room != null && bean instanceof VirtualChatSystemMessageBean && ((VirtualChatSystemMessageBean) bean).isSkyEgg()) {
                    showEgg(((VirtualChatSystemMessageBean) bean).getChatEggBean());
                }
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    V2TIMManager.getInstance().markConversationRead(conversationId);
                }
            }
        }
    };

    /**
     * The kit's chat page hands the conversation to subclasses through an abstract initChat and
     * reads a new intent again in onNewIntent. This stub declares no abstract method and builds
     * the whole page here. It has no onNewIntent, so a later intent sent to a running page leaves
     * the shown conversation unchanged.
     */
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

        input = findViewById(R.id.stub_chat_input);
        findViewById(R.id.stub_chat_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                send(text);
            }
        });
        room = (XxChatRoomBean) getIntent().getSerializableExtra(ROOM_BEAN);
        if (room != null) {
            joinRoomEntries(titleBar);
        }
    }

    private void send(String text) {
        V2TIMManager im = V2TIMManager.getInstance();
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
    }

    private void joinRoomEntries(TitleBarLayout titleBar) {
        if (!group) {
            titleBar.setRightIcon(R.drawable.stub_chat_settings);
            titleBar.setOnRightClickListener(v -> TUISingleChatSettingActivity.start(this, room));
        }
        findViewById(R.id.stub_chat_room_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.stub_chat_memories).setOnClickListener(v ->
                MemoryActionUtil.toMemoryListPage(this, room.getCharacterId(), room.getRoomId(), room.getChatType()));
        findViewById(R.id.stub_chat_re_enter_dream).setOnClickListener(v -> MemoryActionUtil.reEnterDream(room.getRoomId(),
                new ICommonCallback() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(TUIBaseChatActivity.this::reEntered);
                    }

                    @Override
                    public void onError(int status, String message) {
                        runOnUiThread(() -> ToastUtil.toastShortMessage(message));
                    }
                }));
        View inspiration = findViewById(R.id.stub_chat_inspiration);
        inspiration.setVisibility(View.VISIBLE);
        inspiration.setOnClickListener(v -> {
            InspirationChatDialog dialog = InspirationChatDialog.newInstance(room.getRoomId(), room.getCharacterIds());
            dialog.setIInspirationSelectCallback(new IInspirationSelectCallback() {
                @Override
                public void onEditWord(Choice choice) {
                    input.setText(choice.getMsg());
                }

                @Override
                public void onSuccess(Choice choice) {
                    send(choice.getMsg());
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtil.toastShortMessage(errorMsg);
                }
            });
            dialog.show(getSupportFragmentManager(), "InspirationChatDialog");
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onMessageClick(View view, int position, TUIMessageBean messageBean) {
                if (adapter.isSelecting()) {
                    adapter.toggleSelected(messageBean);
                } else if (group && !messageBean.isSelf() && messageBean.getV2TIMMessage().getCloudCustomData() != null) {
                    changeWord(messageBean);
                }
            }

            @Override
            public void onMessageLongClick(View view, int position, TUIMessageBean messageBean) {
                select(true);
                adapter.toggleSelected(messageBean);
            }

            @Override
            public void onEnterTheaterUpdate(TUIMessageBean messageBean, String qurl) {
                enterStory(((VirtualChatSystemMessageBean) messageBean).getTheaterUpdateBean().getStoryId(), qurl);
            }

            @Override
            public void onDeleteRemindTheaterUpdate(TUIMessageBean messageBean) {
            }

            @Override
            public void onNotRemindTheaterUpdate(TUIMessageBean messageBean, boolean notRemind) {
            }
        });
        findViewById(R.id.stub_chat_save_memory).setOnClickListener(v -> MemoryActionUtil.saveMemory(this,
                room.getRoomId(), room.getCharacterList(), room.getHasDeletedCharacter(), room.getX5String(),
                room.getAuthority(), adapter.getSelected()));
        findViewById(R.id.stub_chat_share).setOnClickListener(v -> shareSelected());
        findViewById(R.id.stub_chat_select_cancel).setOnClickListener(v -> select(false));
        LiveDataBus.getInstance().with("virtual_character:chat_exit_message_select_event", Boolean.class)
                .observe(this, exit -> select(false));

        showEgg(room.getChatEgg());
    }

    /** The room starts over on the server: the page drops its messages and brings the room's new log. */
    private void reEntered() {
        V2TIMManager im = V2TIMManager.getInstance();
        im.clearHistoryMessage(conversationId);
        adapter.clear();
        im.openConversation(group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, chatId, null);
    }

    /** The room's egg (from its info, or just laid in a system message) with its close mark. */
    private void showEgg(ChatEggBean egg) {
        if (egg != null && egg.getId() != null) {
            View eggView = findViewById(R.id.stub_chat_egg);
            eggView.setVisibility(View.VISIBLE);
            UserIconView icon = findViewById(R.id.stub_chat_egg_icon);
            icon.setIconUrl(egg.getIcon());
            icon.setOnClickListener(v -> URLCenter.excuteURL(this, egg.getQurl()));
            findViewById(R.id.stub_chat_egg_close).setOnClickListener(v -> {
                eggView.setVisibility(View.GONE);
                ReaderTaskHandler.getInstance().addTask(new CloseChatEggTask(room.getRoomId(), egg.getId(), null));
            });
        }
    }

    /** A character's line in a group offers its other wordings to pick from, once the server has audited them. */
    private void changeWord(TUIMessageBean message) {
        CloudCustomBean custom = new Gson().fromJson(message.getV2TIMMessage().getCloudCustomData(), CloudCustomBean.class);
        if (custom.getChangeWords() == null) {
            return;
        }
        ReaderTaskHandler.getInstance().addTask(new GetChangeWordChoicesTask(custom.getChangeWords().getChoices(), new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                runOnUiThread(() -> ToastUtil.toastShortMessage("网络错误，请稍后重试"));
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long time) {
                AuditedChoiceBean audited = JsonUtilKt.parseData(data, AuditedChoiceBean.class);
                runOnUiThread(() -> YWRouter.getService(IVirtualCharacterApi.class).showChangeWordDialog(TUIBaseChatActivity.this,
                        room.getRoomId(), custom.getCorresMsgSeq(), custom.getChangeWords().getPrologue(),
                        message.getUserDisplayName(), Long.parseLong(message.getSender().substring(1)),
                        audited == null ? null : audited.getChoices(), room.getX5String(), message.getMessageTime(),
                        custom.getMsLastThreeNum(), null));
            }
        }));
    }

    /** Enters a story: with an earlier story history in the room the user first chooses whether it goes along. */
    private void enterStory(String storyId, String qurl) {
        ReaderTaskHandler.getInstance().addTask(new CheckHasHistoryTask(room.getRoomId(), new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                runOnUiThread(() -> ToastUtil.toastShortMessage("网络错误，请稍后重试"));
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long time) {
                HasHistoryBean history = JsonUtilKt.parseData(data, HasHistoryBean.class);
                runOnUiThread(() -> {
                    if (history != null && history.getHasHistory() == HasHistoryBean.HAS_HISTORY) {
                        YWRouter.getService(UGCApi.class).showWithHistoryStoryDialog(TUIBaseChatActivity.this, storyId, qurl, null);
                    } else {
                        URLCenter.excuteURL(TUIBaseChatActivity.this, qurl);
                    }
                });
            }
        }));
    }

    /** The selected messages go to the app's share hook, which makes them a poster. */
    private void shareSelected() {
        List<SingleMemoryBean> selected = new ArrayList<>();
        for (TUIMessageBean m : adapter.getSelected()) {
            selected.add(new SingleMemoryBean(m.getV2TIMMessage().getFaceUrl(), m.getUserDisplayName(), m.getSelectText(), m.isSelf()));
        }
        TUIChatService.getInstance().businessApi().onMessageShare(this, room.getCharacterId(), selected, null,
                room.getShareQurl(), room.getCharacterName(), room.getCharacterId(), room.getCharacterList(), room.getChatType());
    }

    /** Enters or leaves the selection of messages; the input bar gives way to the selection's actions. */
    private void select(boolean on) {
        adapter.setSelecting(on);
        findViewById(R.id.stub_chat_input_bar).setVisibility(on ? View.GONE : View.VISIBLE);
        findViewById(R.id.stub_chat_select_bar).setVisibility(on ? View.VISIBLE : View.GONE);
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

    private TUIMessageBean show(V2TIMMessage msg) {
        TUIMessageBean bean = ChatMessageParser.parseMessage(msg);
        if (bean != null) {
            adapter.addMessage(bean);
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
        return bean;
    }
}
