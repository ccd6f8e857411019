// Stand-in for the IM client library (com.tencent.imsdk): an in-memory IM. Login needs the sdkAppId, user id
// and signature that the app's server hands out; each user's conversations and messages live in memory for
// the life of the process. The app's server keeps each room's log and computes the characters' replies, so it
// stands for the IM server too: a message the user sends is posted to its chat-reply endpoint
// (SEND_MESSAGE_PATH), and a conversation brings the log entries it hasn't seen (ROOM_MESSAGES_PATH) when a
// chat page opens it and after each send; each is a received message (a system one as a custom element).
// Both calls go as the IM account (userId/userSig headers); a group names its room id, a one-to-one chat its
// character's sender id.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import com.tencent.imsdk.base.ThreadUtils;
import com.xx.reader.appconfig.FlavorConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    public static final int ERR_NETWORK = -1;
    public static final int ERR_INVALID_PARAMETERS = -2;
    public static final int ERR_NOT_LOGGED_IN = -3;

    /** The chat-reply endpoint, relative to the app's server base URL. */
    public static final String SEND_MESSAGE_PATH = "xxsy/im/characterChat/reply";
    /** A room's log, relative to the app's server base URL. */
    public static final String ROOM_MESSAGES_PATH = "xxsy/im/characterChat/roomMessages";

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, UserStore> stores = new HashMap<>();
    private final List<V2TIMListener> listeners = new CopyOnWriteArrayList<>();
    private int sdkAppID;
    private String loginUser;
    private String userSig;

    /** One user's conversations (by conversation id) and their messages, oldest first. */
    private static class UserStore {
        final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
        final Map<String, List<V2TIMMessage>> messages = new HashMap<>();
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(int sdkAppID, String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppID == 0 || TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "sdkAppId, userID and userSig are required");
            return;
        }
        this.sdkAppID = sdkAppID;
        this.loginUser = userID;
        this.userSig = userSig;
        callback.onSuccess();
        for (V2TIMListener listener : listeners) {
            listener.onConversationChanged();
        }
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        userSig = null;
        callback.onSuccess();
        for (V2TIMListener listener : listeners) {
            listener.onConversationChanged();
        }
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addListener(V2TIMListener listener) {
        listeners.add(listener);
    }

    public void removeListener(V2TIMListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage msg = newMessage(loginUser, System.currentTimeMillis() / 1000);
        msg.self = true;
        msg.textElem = new V2TIMTextElem(text);
        return msg;
    }

    /**
     * Finds or starts the conversation with a one-to-one peer or a group, as a chat page opens it, and brings
     * its messages from the room's log; a non-empty showName names it. Returns null when nobody is logged in.
     */
    public V2TIMConversation openConversation(int type, String peerID, String showName) {
        V2TIMConversation conversation = conversation(type, peerID, showName);
        if (conversation != null) {
            sync(stores.get(loginUser), conversation);
        }
        return conversation;
    }

    private V2TIMConversation conversation(int type, String peerID, String showName) {
        if (loginUser == null) {
            return null;
        }
        UserStore store = stores.get(loginUser);
        if (store == null) {
            store = new UserStore();
            stores.put(loginUser, store);
        }
        String id = V2TIMConversation.conversationIdOf(type, peerID);
        V2TIMConversation conversation = store.conversations.get(id);
        if (conversation == null) {
            conversation = new V2TIMConversation(type, peerID);
            store.conversations.put(id, conversation);
            store.messages.put(id, new ArrayList<>());
        }
        if (!TextUtils.isEmpty(showName)) {
            conversation.showName = showName;
        }
        return conversation;
    }

    /** The conversations that hold a message, the latest first. */
    public List<V2TIMConversation> getConversationList() {
        List<V2TIMConversation> list = new ArrayList<>();
        UserStore store = loginUser == null ? null : stores.get(loginUser);
        if (store != null) {
            for (V2TIMConversation conversation : store.conversations.values()) {
                if (conversation.lastMessage != null) {
                    list.add(conversation);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.lastMessage.timestamp, a.lastMessage.timestamp));
        return list;
    }

    public List<V2TIMMessage> getHistoryMessageList(String conversationID) {
        UserStore store = loginUser == null ? null : stores.get(loginUser);
        List<V2TIMMessage> messages = store == null ? null : store.messages.get(conversationID);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /** Forgets a conversation's messages here (its room was restarted on the server); later log entries still come. */
    public void clearHistoryMessage(String conversationID) {
        UserStore store = loginUser == null ? null : stores.get(loginUser);
        List<V2TIMMessage> messages = store == null ? null : store.messages.get(conversationID);
        if (messages != null) {
            messages.clear();
        }
    }

    public void markConversationRead(String conversationID) {
        UserStore store = loginUser == null ? null : stores.get(loginUser);
        V2TIMConversation conversation = store == null ? null : store.conversations.get(conversationID);
        if (conversation != null && conversation.unreadCount > 0) {
            conversation.unreadCount = 0;
            for (V2TIMListener listener : listeners) {
                listener.onConversationChanged();
            }
        }
    }

    /** The faces of the members who have spoken in a group, in order of first appearance. */
    public List<String> getGroupMemberFaceUrls(String groupID) {
        Set<String> faces = new LinkedHashSet<>();
        for (V2TIMMessage msg : getHistoryMessageList(V2TIMConversation.conversationIdOf(V2TIMConversation.V2TIM_GROUP, groupID))) {
            if (!msg.self && !TextUtils.isEmpty(msg.faceUrl)) {
                faces.add(msg.faceUrl);
            }
        }
        return new ArrayList<>(faces);
    }

    /**
     * Sends a message to a one-to-one peer (userID) or a group (groupID): it is stored at once, then posted to
     * the app's server, which answers with its place in the room's log; the log then brings the replies. The
     * callback hears whether the server took the message.
     */
    public void sendMessage(V2TIMMessage msg, String userID, String groupID, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int type = TextUtils.isEmpty(groupID) ? V2TIMConversation.V2TIM_C2C : V2TIMConversation.V2TIM_GROUP;
        String peerID = type == V2TIMConversation.V2TIM_GROUP ? groupID : userID;
        V2TIMConversation conversation = conversation(type, peerID, null);
        UserStore store = stores.get(loginUser);
        msg.userID = type == V2TIMConversation.V2TIM_C2C ? peerID : null;
        msg.groupID = type == V2TIMConversation.V2TIM_GROUP ? peerID : null;
        add(store, conversation, msg, false);

        String body;
        try {
            body = new JSONObject()
                    .put("roomId", msg.groupID)
                    .put("characterSenderId", msg.userID)
                    .put("text", msg.textElem == null ? "" : msg.textElem.getText())
                    .toString();
        } catch (JSONException e) {
            callback.onError(ERR_INVALID_PARAMETERS, e.getMessage());
            return;
        }
        call(new Request.Builder().url(FlavorConfig.serverUrl + SEND_MESSAGE_PATH).post(RequestBody.create(body, JSON)), (code, data, desc) -> {
            if (code != 0) {
                callback.onError(code, desc);
                return;
            }
            JSONObject userMsg = data == null ? null : data.optJSONObject("userMsg");
            if (userMsg != null) {
                msg.seq = userMsg.optLong("msgSeq");
                conversation.seqs.add(msg.seq);
            }
            callback.onSuccess();
            sync(store, conversation);
        });
    }

    /** Brings the room's log entries that this conversation hasn't seen yet: the replies, system messages. */
    private void sync(UserStore store, V2TIMConversation conversation) {
        call(new Request.Builder().url(FlavorConfig.serverUrl + ROOM_MESSAGES_PATH + "?roomId=" + conversation.peerID), (code, data, desc) -> {
            JSONArray list = data == null ? null : data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject m = list.optJSONObject(i);
                if (m == null || !conversation.seqs.add(m.optLong("msgSeq"))) {
                    continue;
                }
                boolean self = m.optInt("senderType") == 1;
                V2TIMMessage msg = newMessage(self ? loginUser : m.optString("senderId"), m.optLong("msgTime") / 1000);
                msg.self = self;
                msg.seq = m.optLong("msgSeq");
                msg.nickName = m.optString("senderName");
                msg.faceUrl = m.optString("senderAvatar");
                msg.cloudCustomData = m.optString("cloudCustomData");
                msg.userID = conversation.getUserID();
                msg.groupID = conversation.getGroupID();
                if (m.has("customData")) {
                    msg.customElem = new V2TIMCustomElem(m.optString("customData").getBytes(StandardCharsets.UTF_8));
                } else {
                    msg.textElem = new V2TIMTextElem(m.optString("text"));
                }
                if (conversation.type == V2TIMConversation.V2TIM_C2C && !self) {
                    if (!TextUtils.isEmpty(msg.faceUrl)) {
                        conversation.faceUrl = msg.faceUrl;
                    }
                    if (TextUtils.isEmpty(conversation.showName)) {
                        conversation.showName = msg.nickName;
                    }
                }
                conversation.unreadCount += self ? 0 : 1;
                add(store, conversation, msg, true);
            }
        });
    }

    private interface Answer {
        void on(int code, JSONObject data, String desc);
    }

    /** Calls the app's server as this IM account; the answer {code, msg, data} arrives on the main thread. */
    private void call(Request.Builder request, Answer answer) {
        request.header("userId", loginUser).header("userSig", userSig);
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUiThread(() -> answer.on(ERR_NETWORK, null, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                ThreadUtils.runOnUiThread(() -> {
                    try {
                        JSONObject result = new JSONObject(text);
                        answer.on(result.optInt("code", ERR_NETWORK), result.optJSONObject("data"), result.optString("msg"));
                    } catch (JSONException e) {
                        answer.on(ERR_NETWORK, null, e.getMessage());
                    }
                });
            }
        });
    }

    private V2TIMMessage newMessage(String sender, long timestamp) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.msgID = UUID.randomUUID().toString();
        msg.sender = sender;
        msg.timestamp = timestamp;
        return msg;
    }

    /** Stores a message, sent here or received from the log; only the logged-in user's listeners hear of it. */
    private void add(UserStore store, V2TIMConversation conversation, V2TIMMessage msg, boolean received) {
        store.messages.get(conversation.getConversationID()).add(msg);
        conversation.lastMessage = msg;
        if (store != stores.get(loginUser)) {
            return;
        }
        for (V2TIMListener listener : listeners) {
            if (received) {
                listener.onRecvNewMessage(msg);
            }
            listener.onConversationChanged();
        }
    }
}
