package com.xx.reader.virtualcharacter;

import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.qq.reader.common.Init;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.component.logger.LogConfiguration;
import com.xx.reader.virtualcharacter.impl.URLServerOfVirtualChat;
import com.xx.reader.virtualcharacter.ui.group.GroupChatCreateActivity;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Group chat creation (issue 9, job 6) from a single chat's create-group link: the page lists my other single
 * chats, one tap adds that character to the one I chat with, and creating makes the group room on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatCreateTest {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private String guid;
    private String key;

    @Before
    public void signInAndInitApp() throws Exception {
        signIn(DreamerBackend.start().baseUrl(), "13900004444");
        Application app = ApplicationProvider.getApplicationContext();
        Init.init(app);
        KVStorage.init(app);
        YWBasic.init(app, new YWBasic.ConfigBuilder(app)
                .setLogConfiguration(new LogConfiguration.Builder().build())
                .setNetTaskHeaderProvider(headers -> {
                    headers.put("ywGuid", guid);
                    headers.put("ywKey", key);
                })
                .build());
        URLCenter.registerURLServer("virtualCharacter", URLServerOfVirtualChat.class); // as AppConfigInit does
        YWRouter.init(app, false);
    }

    @Test
    public void aSecondCharacterFromRecentChatsMakesAGroup() throws Exception {
        String base = DreamerBackend.start().baseUrl();
        JsonArray square = get(base + "xxsy/im/characterDiscovery/square")
                .getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list");
        JsonObject room = openRoom(base, square.get(0).getAsJsonObject().get("characterId").getAsString());
        openRoom(base, square.get(1).getAsJsonObject().get("characterId").getAsString());

        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(URLCenter.excuteURL(chat, room.get("createRoomQurl").getAsString()));
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupChatCreateActivity.class.getName(), started.getComponent().getClassName());
        GroupChatCreateActivity page = Robolectric.buildActivity(GroupChatCreateActivity.class, started).setup().get();
        RecyclerView recent = page.findViewById(R.id.recent_rv);
        waitFor(() -> recent.getAdapter().getItemCount() == 1);
        screen(page, "group_chat_create");
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewById(R.id.bottom_rl).performClick();

        waitFor(() -> get(base + "xxsy/im/characterDiscovery/chatList").toString()
                .contains("\"chatType\":2"));
    }

    private void signIn(String base, String phone) throws Exception {
        JsonObject sent = call(new Request.Builder().url(base + "account/sendPhoneCode")
                .post(new FormBody.Builder().add("phone", phone).build()).build());
        JsonObject login = call(new Request.Builder().url(base + "account/phoneLogin")
                .post(new FormBody.Builder().add("phonekey", sent.get("sessionKey").getAsString()).add("phone", phone)
                        .add("phonecode", DreamerBackend.start().lastPhoneCode(phone)).build()).build());
        guid = login.get("ywGuid").getAsString();
        key = login.get("ywKey").getAsString();
    }

    /** The room as entering it fetches it (EnterVirtualChatRoomUtil's room-info request). */
    private JsonObject openRoom(String base, String characterId) {
        return get(base + "xxsy/im/characterChat/initAndGetRoomInfoForward?characterIds=" + characterId)
                .getAsJsonObject("data").getAsJsonObject("singleData");
    }

    private JsonObject get(String url) {
        try {
            return call(new Request.Builder().url(url).header("ywGuid", guid).header("ywKey", key).build());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject call(Request request) throws Exception {
        return JsonParser.parseString(HTTP.newCall(request).execute().body().string()).getAsJsonObject();
    }
}
