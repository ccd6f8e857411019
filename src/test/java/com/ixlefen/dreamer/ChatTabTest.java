package com.ixlefen.dreamer;

import static com.ixlefen.dreamer.ChatWithCharacterTest.call;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import com.xx.reader.virtualcharacter.ui.search.SearchActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat under the app: after a login through the main screen, a character's enter-room link
 * (EnterVirtualChatRoomUtil) signs the IM in as the account's IM user and opens the room's chat page, where the
 * character answers; a reply that comes while the chat page is away counts on the CHAT tab's badge. A new user
 * after another account's chat: a card of the paged square and a search result open the user's chats.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTabTest {
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() {
        DreamerBackend.start();
    }

    /** The main screen closes, as a new start replaces it; a screen left open would still hear the next login. */
    @After
    public void closeMain() {
        if (main != null) {
            main.destroy();
        }
    }

    @Test
    public void aCharactersRoomLinkOpensTheChatWhereTheCharacterAnswersAndAReplyWhileAwayCountsOnTheChatTab() throws Exception {
        main = MineTabTest.signIn("13900006601");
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

    @Test
    public void afterAnotherAccountsChatANewUsersPagedSquareCardAndSearchResultOpenTheirChats() throws Exception {
        ActivityController<MainActivity> earlier = MineTabTest.signIn("13900006602");
        earlier.restart().resume();
        enterRoom(earlier.get()); // the IM signs in as this account
        earlier.destroy();
        main = MineTabTest.signIn("13900006603"); // a new user on this device
        main.restart().resume();
        View root = main.get().getWindow().getDecorView();
        RecyclerView square = root.findViewById(com.xx.reader.virtualcharacter.R.id.vc_square_list_view);
        waitFor(() -> { // paged to the end of the list
            square.scrollToPosition(square.getAdapter().getItemCount() - 1);
            return StartPathTest.find(root, "没有更多了", false) != null;
        });
        square.findViewHolderForAdapterPosition(square.getAdapter().getItemCount() - 2).itemView.performClick(); // the last card
        greets(started(TUIC2CChatActivity.class));

        root.findViewById(com.xx.reader.virtualcharacter.R.id.vc_virtual_search_layout).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();
        ((EditText) search.findViewById(com.xx.reader.virtualcharacter.R.id.vc_virtual_search_input_view)).setText("林小满");
        search.findViewById(com.xx.reader.virtualcharacter.R.id.vc_virtual_search_header_do_search).performClick();
        RecyclerView[] results = new RecyclerView[1];
        waitFor(() -> (results[0] = search.findViewById(com.xx.reader.virtualcharacter.R.id.vc_search_result_list)) != null
                && StartPathTest.find(results[0], "林小满", true) != null);
        results[0].findContainingItemView(StartPathTest.find(results[0], "林小满", true)).performClick();
        greets(started(TUIC2CChatActivity.class));
    }

    /** The chat page of the intent shows the character's greeting, which the room's log brings to the IM account. */
    private static void greets(Intent chat) throws Exception {
        MessageAdapter messages = ChatRoomJobsTest.messagesOf(Robolectric.buildActivity(TUIC2CChatActivity.class, chat).setup().get());
        waitFor(() -> messages.getItem(1) != null && messages.getItem(1).onGetDisplayString().contains("我是"));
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
        return Robolectric.buildActivity(TUIC2CChatActivity.class, started(TUIC2CChatActivity.class)).setup();
    }

    /** The next page of this kind that the app starts (the kit starts the chat page from the application, after the IM login and the room's info). */
    static Intent started(Class<?> page) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = next != null && page.getName().equals(next.getComponent().getClassName()) ? next : found[0];
            return found[0] != null;
        });
        return found[0];
    }
}
