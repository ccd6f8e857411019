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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat (issue 7, jobs 2 and 3): the CHAT tab's conversation list signs the IM in with the room's account, a
 * character's room opens the chat page, and a sent text gets the character's reply, which then heads the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatWithCharacterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        DreamerBackend.start();
    }

    @Test
    public void aTextToACharacterGetsItsReplyAndListsTheConversation() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        KVStorage.init(app); // as the application's start does
        XxChatRoomBean room = signInAndOpenRoom();

        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TUIConversationFragment.newInstance(room)).commitNow();
        waitFor(TUILogin::isUserLogined);

        EnterVirtualChatRoomUtil.Companion.enterChatRoom(room);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TUIC2CChatActivity.class.getName(), started.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(TUIC2CChatActivity.class, started).setup().get();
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
    }

    private static XxChatRoomBean signInAndOpenRoom() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String base = DreamerBackend.start().baseUrl();
        String phone = "13900002222";
        JsonObject sent = call(http, new Request.Builder().url(base + "account/sendPhoneCode")
                .post(new FormBody.Builder().add("phone", phone).build()).build());
        JsonObject login = call(http, new Request.Builder().url(base + "account/phoneLogin")
                .post(new FormBody.Builder().add("phonekey", sent.get("sessionKey").getAsString()).add("phone", phone)
                        .add("phonecode", DreamerBackend.start().lastPhoneCode(phone)).build()).build());
        String characterId = call(http, new Request.Builder().url(base + "xxsy/im/characterDiscovery/square").build())
                .getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("characterId").getAsString();
        JsonObject info = call(http, new Request.Builder()
                .url(base + "xxsy/im/characterChat/initAndGetRoomInfoForward?characterIds=" + characterId)
                .header("ywGuid", login.get("ywGuid").getAsString())
                .header("ywKey", login.get("ywKey").getAsString()).build()).getAsJsonObject("data");
        XxChatRoomBean room = new Gson().fromJson(info.get("singleData"), XxChatRoomBean.class);
        assertNotNull(room.getUserSign());
        return room;
    }

    private static JsonObject call(OkHttpClient http, Request request) throws Exception {
        return JsonParser.parseString(http.newCall(request).execute().body().string()).getAsJsonObject();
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
