// Stand-in for the IM client library (com.tencent.imsdk): an in-memory IM. Login needs the sdkAppId, user id
// and signature that the app's server hands out; each user's conversations and messages live in memory for
// the life of the process. A message the user sends goes over HTTP to the chat-reply endpoint of the app's
// server (SEND_MESSAGE_PATH), which computes the characters' replies; each reply arrives as a received message.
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
    public static final String SEND_MESSAGE_PATH = "xxsy/im/characterChat/sendMsg";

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
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        userSig = null;
        callback.onSuccess();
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
     * Finds or starts the conversation with a one-to-one peer or a group; a non-empty showName names it.
     * Returns null when nobody is logged in.
     */
    public V2TIMConversation openConversation(int type, String peerID, String showName) {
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
     * Sends a message to a one-to-one peer (userID) or a group (groupID): it is stored at once, then the app's
     * server is asked for the replies. The callback hears whether the server took the message.
     */
    public void sendMessage(V2TIMMessage msg, String userID, String groupID, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int type = TextUtils.isEmpty(groupID) ? V2TIMConversation.V2TIM_C2C : V2TIMConversation.V2TIM_GROUP;
        String peerID = type == V2TIMConversation.V2TIM_GROUP ? groupID : userID;
        V2TIMConversation conversation = openConversation(type, peerID, null);
        UserStore store = stores.get(loginUser);
        msg.userID = type == V2TIMConversation.V2TIM_C2C ? peerID : null;
        msg.groupID = type == V2TIMConversation.V2TIM_GROUP ? peerID : null;
        add(store, conversation, msg);

        String body;
        try {
            body = new JSONObject()
                    .put("sdkAppId", sdkAppID)
                    .put("userId", loginUser)
                    .put("userSig", userSig)
                    .put("toUserId", msg.userID)
                    .put("groupId", msg.groupID)
                    .put("msgId", msg.msgID)
                    .put("text", msg.textElem == null ? "" : msg.textElem.getText())
                    .put("time", msg.timestamp)
                    .toString();
        } catch (JSONException e) {
            callback.onError(ERR_INVALID_PARAMETERS, e.getMessage());
            return;
        }
        Request request = new Request.Builder()
                .url(FlavorConfig.serverUrl + SEND_MESSAGE_PATH)
                .post(RequestBody.create(body, JSON))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUiThread(() -> callback.onError(ERR_NETWORK, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                ThreadUtils.runOnUiThread(() -> onReplies(store, conversation, text, callback));
            }
        });
    }

    /** Reads {"code":0,"data":{"replies":[...]}} and delivers each reply in the conversation it answers. */
    private void onReplies(UserStore store, V2TIMConversation conversation, String text, V2TIMCallback callback) {
        JSONArray replies;
        try {
            JSONObject result = new JSONObject(text);
            int code = result.optInt("code", ERR_NETWORK);
            if (code != 0) {
                callback.onError(code, result.optString("msg"));
                return;
            }
            JSONObject data = result.optJSONObject("data");
            replies = data == null ? null : data.optJSONArray("replies");
        } catch (JSONException e) {
            callback.onError(ERR_NETWORK, e.getMessage());
            return;
        }
        callback.onSuccess();
        for (int i = 0; replies != null && i < replies.length(); i++) {
            JSONObject reply = replies.optJSONObject(i);
            if (reply == null) {
                continue;
            }
            V2TIMMessage msg = newMessage(reply.optString("sender"), reply.optLong("time", System.currentTimeMillis() / 1000));
            msg.nickName = reply.optString("nickName");
            msg.faceUrl = reply.optString("faceUrl");
            msg.userID = conversation.getUserID();
            msg.groupID = conversation.getGroupID();
            Object custom = reply.opt("customData");
            if (custom != null) {
                msg.customElem = new V2TIMCustomElem(custom.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                msg.textElem = new V2TIMTextElem(reply.optString("text"));
            }
            if (conversation.type == V2TIMConversation.V2TIM_C2C) {
                if (!TextUtils.isEmpty(msg.faceUrl)) {
                    conversation.faceUrl = msg.faceUrl;
                }
                if (TextUtils.isEmpty(conversation.showName)) {
                    conversation.showName = msg.nickName;
                }
            }
            conversation.unreadCount++;
            add(store, conversation, msg);
        }
    }

    private V2TIMMessage newMessage(String sender, long timestamp) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.msgID = UUID.randomUUID().toString();
        msg.sender = sender;
        msg.timestamp = timestamp;
        return msg;
    }

    /** Stores a message; only the logged-in user's listeners hear of it. */
    private void add(UserStore store, V2TIMConversation conversation, V2TIMMessage msg) {
        store.messages.get(conversation.getConversationID()).add(msg);
        conversation.lastMessage = msg;
        if (store != stores.get(loginUser)) {
            return;
        }
        for (V2TIMListener listener : listeners) {
            if (!msg.self) {
                listener.onRecvNewMessage(msg);
            }
            listener.onConversationChanged();
        }
    }
}
