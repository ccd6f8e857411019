package com.ixlefen.dreamer;

import static com.ixlefen.dreamer.ChatWithCharacterTest.call;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.iminit.IMSDKInitSingleton;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.dreamer.mineimpl.MineTabTest;
import com.qq.reader.common.qurl.URLCenter;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat under the app (issue 7, jobs 1 to 3): after a login through the main screen, a character's enter-room link
 * (EnterVirtualChatRoomUtil) signs the IM in as the account's IM user and opens the room's chat page, where the
 * character answers; a reply that comes while the chat page is away counts on the CHAT tab's badge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTabTest {
    @BeforeClass
    public static void startServer() {
        DreamerBackend.start();
    }

    @Test
    public void aCharactersRoomLinkOpensTheChatWhereTheCharacterAnswersAndAReplyWhileAwayCountsOnTheChatTab() throws Exception {
        ActivityController<MainActivity> main = MineTabTest.signIn("13900006601");
        main.restart().resume();
        LinearLayout tabs = main.get().findViewById(R.id.main_tab_layout);
        tabs.getChildAt(1).performClick(); // CHAT
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<TUIC2CChatActivity> chat = enterRoom(main.get());
        assertEquals(IMSDKInitSingleton.getCurrentUser().getUserId(), V2TIMManager.getInstance().getLoginUser());
        RecyclerView messages = chat.get().findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.stub_chat_message_list);
        MessageAdapter adapter = (MessageAdapter) messages.getAdapter();
        waitFor(() -> adapter.getItemCount() >= 1); // the character's greeting
        int before = adapter.getItemCount();
        send(chat, "你是谁");
        waitFor(() -> adapter.getItemCount() >= before + 2);
        String reply = adapter.getItem(adapter.getItemCount() - 1).onGetDisplayString();
        assertTrue(reply, reply.startsWith("我是" + EnterVirtualChatRoomUtil.Companion.currentChatRoom().getCharacterName()));
        screen(chat.get(), "chat_entered_by_link");

        send(chat, "晚安");
        chat.pause().stop(); // back on the main screen before the reply comes
        TextView badge = tabs.getChildAt(1).findViewById(R.id.main_tab_item_num_tip);
        waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()));
        screen(main.get(), "chat_tab_badge");
    }

    private static void send(ActivityController<TUIC2CChatActivity> chat, String text) {
        ((EditText) chat.get().findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.stub_chat_input)).setText(text);
        chat.get().findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.stub_chat_send).performClick();
    }

    /** The square's first character's room, entered by its link as the square does, its chat page set up. */
    private static ActivityController<TUIC2CChatActivity> enterRoom(MainActivity main) throws Exception {
        String characterId = call("xxsy/im/characterDiscovery/square", null).getAsJsonObject("data")
                .getAsJsonObject("character").getAsJsonArray("list").get(0).getAsJsonObject().get("characterId").getAsString();
        assertTrue(URLCenter.excuteURL(main, "ywdreamer://nativepage/virtualCharacter/virtualChat?characterIds=" + characterId));
        Intent[] room = new Intent[1];
        waitFor(() -> { // the kit starts the chat page from the application, after the IM login and the room's info
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            room[0] = next != null && TUIC2CChatActivity.class.getName().equals(next.getComponent().getClassName()) ? next : room[0];
            return room[0] != null;
        });
        return Robolectric.buildActivity(TUIC2CChatActivity.class, room[0]).setup();
    }
}
