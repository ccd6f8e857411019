package com.ixlefen.dreamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.common.net.RetrofitFactory;
import com.ixlefen.dreamer.iminit.TUIVirtualRoleChatListActivity;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.qq.reader.common.Init;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.pageframe.PageFrameUtil;
import com.qq.reader.component.logger.LogConfiguration;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;
import com.xx.reader.virtualcharacter.impl.URLServerOfVirtualChat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat: the CHAT tab's conversation list signs the IM in with the room's account, a
 * character's room opens the chat page, and a sent text gets the character's reply, which then heads the list,
 * also on the list page of the chatList link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatWithCharacterTest {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static String guid;
    private static String key;

    @BeforeClass
    public static void startServer() throws Exception {
        DreamerBackend.start();
    }

    @Test
    public void aTextToACharacterGetsItsReplyAndListsTheConversation() throws Exception {
        XxChatRoomBean room = signInAndOpenRoom();
        FragmentActivity tab = showChatTab(room);
        TUIC2CChatActivity chat = openChat(room);
        RecyclerView messages = chat.findViewById(R.id.stub_chat_message_list);
        MessageAdapter adapter = (MessageAdapter) messages.getAdapter();
        int before = adapter.getItemCount(); // the room's greeting, if any
        ((EditText) chat.findViewById(R.id.stub_chat_input)).setText("你是谁");
        chat.findViewById(R.id.stub_chat_send).performClick();
        waitFor(() -> adapter.getItemCount() >= before + 2);
        String reply = adapter.getItem(adapter.getItemCount() - 1).onGetDisplayString();
        assertTrue(reply, reply.startsWith("我是" + room.getCharacterName()));
        screen(chat, "chat_reply");

        RecyclerView list = tab.findViewById(com.ixlefen.dreamer.R.id.conversation_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        screen(tab, "chat_tab");

        assertTrue(URLCenter.excuteURL(chat, "ywdreamer://nativepage/virtualCharacter/chatList?appID=" + room.getSdkAppId()
                + "&userID=" + room.getUserId() + "&userSign=" + Uri.encode(room.getUserSign())));
        TUIVirtualRoleChatListActivity page = nextActivity(TUIVirtualRoleChatListActivity.class);
        RecyclerView rooms = page.findViewById(com.ixlefen.dreamer.R.id.conversation_list);
        waitFor(() -> rooms.getAdapter().getItemCount() == 1);
        screen(page, "chat_list_page");
    }

    /** The CHAT tab for the room's account; it signs the IM in. */
    public static FragmentActivity showChatTab(XxChatRoomBean room) throws Exception {
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TUIConversationFragment.newInstance(room)).commitNow();
        waitFor(TUILogin::isUserLogined);
        return tab;
    }

    /** The room's chat page, entered as a character's room is. */
    static TUIC2CChatActivity openChat(XxChatRoomBean room) {
        EnterVirtualChatRoomUtil.Companion.enterChatRoom(room);
        return nextActivity(TUIC2CChatActivity.class);
    }

    /** The page that was just started, which must be the given one, set up. */
    public static <T extends Activity> T nextActivity(Class<T> page) {
        Intent started = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup().get();
    }

    /** Signs the user of the phone in and sets the app up with the account as the application's start and login do. */
    public static void signIn(String phone) throws Exception {
        signInToServer(phone);
        Application app = ApplicationProvider.getApplicationContext();
        Init.init(app);
        AppContext.init(app);
        KVStorage.init(app);
        YWBasic.init(app, new YWBasic.ConfigBuilder(app).setLogConfiguration(new LogConfiguration.Builder().build())
                .setNetTaskHeaderProvider(headers -> {
                    headers.put("ywGuid", guid);
                    headers.put("ywKey", key);
                }).build());
        RetrofitFactory.INSTANCE.setConfig(() -> List.of(chain -> chain.proceed(chain.request().newBuilder()
                .header("ywGuid", guid).header("ywKey", key).build())));
        LoginServerConfig.setLoginKey(key); // as the login stores the account
        LoginServerConfig.setLoginUin(guid);
        URLCenter.registerURLServer("virtualCharacter", URLServerOfVirtualChat.class); // as AppConfigInit does
        YWRouter.init(app, false);
        PageFrameUtil.initZebraConfig(); // as the launch does, for the lists of pages
    }

    /** Signs the user of the phone in to the server only: call() then acts as that user. */
    public static void signInToServer(String phone) {
        JsonObject sent = call("account/sendPhoneCode", new FormBody.Builder().add("phone", phone).build());
        JsonObject login = call("account/phoneLogin", new FormBody.Builder().add("phonekey", sent.get("sessionKey").getAsString())
                .add("phone", phone).add("phonecode", DreamerBackend.start().lastPhoneCode(phone)).build());
        guid = login.get("ywGuid").getAsString();
        key = login.get("ywKey").getAsString();
    }

    /** Signs a user in and opens the user's room with the square's first character. */
    static XxChatRoomBean signInAndOpenRoom() throws Exception {
        signIn("13900002222");
        TUIConfig.setAppContext(ApplicationProvider.getApplicationContext()); // the IM stays signed in from an earlier test; the kit then holds its context
        String characterId = call("xxsy/im/characterDiscovery/square", null).getAsJsonObject("data")
                .getAsJsonObject("character").getAsJsonArray("list").get(0).getAsJsonObject().get("characterId").getAsString();
        XxChatRoomBean room = new Gson().fromJson(openRoom(characterId), XxChatRoomBean.class);
        assertNotNull(room.getUserSign());
        return room;
    }

    /** The user's room with the character as entering it fetches it (EnterVirtualChatRoomUtil's room-info request). */
    public static JsonObject openRoom(String characterId) {
        return call("xxsy/im/characterChat/initAndGetRoomInfoForward?characterIds=" + characterId, null)
                .getAsJsonObject("data").getAsJsonObject("singleData");
    }

    /** A call to the server as the signed-in user: a GET, or a POST of the form or JSON body. */
    public static JsonObject call(String path, RequestBody form) {
        Request.Builder request = new Request.Builder().url(DreamerBackend.start().baseUrl() + path);
        if (guid != null) {
            request.header("ywGuid", guid).header("ywKey", key);
        }
        if (form != null) {
            request.post(form);
        }
        try {
            return JsonParser.parseString(HTTP.newCall(request.build()).execute().body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void screen(Activity activity, String name) throws Exception {
        screen(activity.getWindow().getDecorView(), name);
    }

    /** A window's view (a page's or a dialog's) as target/screens/NAME.png. */
    public static void screen(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
