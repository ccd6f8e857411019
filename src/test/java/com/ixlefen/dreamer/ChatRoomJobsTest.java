/*
 * Drives the chat page end to end in Robolectric against the local backend. Each test signs a user
 * in and opens a room through the static helpers of ChatWithCharacterTest, then acts on views and
 * checks the outcome in the UI, in LiveDataBus values or by asking the server through call().
 * Those helpers share state: call() acts as whichever user signed in last, and every wait polls
 * the main looper for at most ten seconds. The order signInAndOpenRoom, showChatTab (which waits
 * for the IM login), then openChat is kept in each test. The private helpers here wait for
 * fragments by tag and lay a list out before a row's view is read.
 */
package com.ixlefen.dreamer;

import static com.ixlefen.dreamer.ChatWithCharacterTest.call;
import static com.ixlefen.dreamer.ChatWithCharacterTest.nextActivity;
import static com.ixlefen.dreamer.ChatWithCharacterTest.openChat;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.showChatTab;
import static com.ixlefen.dreamer.ChatWithCharacterTest.signInAndOpenRoom;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixlefen.baseutil.livedatabus.LiveDataBus;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.mineimpl.mine.list.VCDataListActivity;
import com.ixlefen.dreamer.ugc.impl.dream.DreamDetailActivity;
import com.qq.reader.common.qurl.URLCenter;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.VirtualChatSystemMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUISingleChatSetBgActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUISingleChatSetBubbleActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUISingleChatSettingActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.inspiration.InspirationWordListAdapter;
import com.xx.reader.chat.XXChatBusinessApi;
import com.xx.reader.share.RoleShareActivity;
import com.xx.reader.ugc.role.bean.VcChatShareBean;
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil;
import com.xx.reader.virtualcharacter.bean.ChatBackground;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat from a character's chat page: its settings (a switch saved on the server, the
 * background picker with its scope sheet, the bubble picker from the chatBubble link), the input bar's
 * suggested replies up to the quota that links to the prop panel, selected messages shared as a poster (the
 * kit's share hook) and saved as a memory, and the room's egg and new-story card with their tasks
 * (close the egg, check the story history).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomJobsTest {

    /**
     * Runs once before any test, so that call() and the app's own requests have a server to reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        DreamerBackend.start();
    }

    /**
     * Covers three settings flows on one chat page: the greeting switch reaching the bus, a bought
     * background applied through its scope sheet, and the bubble picker opened by link.
     */
    @Test
    public void settingsSaveTheGreetingSwitchAndABoughtBackgroundIsUsed() throws Exception {
        XxChatRoomBean room = signInAndOpenRoom();
        // The purchase goes to the server as the user signInAndOpenRoom just signed in, so it must
        // come after that call.
        buy("51011"); // the 星空 background, 30 days
        showChatTab(room);
        TUIC2CChatActivity chat = openChat(room);
        ((TitleBarLayout) chat.findViewById(R.id.stub_chat_title_bar)).getRightIcon().performClick();
        TUISingleChatSettingActivity settings = nextActivity(TUISingleChatSettingActivity.class);
        SwitchCompat greeting = settings.findViewById(R.id.chat_switch_dreamer_greeting);
        // The expected value is the inverse of the state before the tap, so the check holds
        // whichever way the switch starts.
        boolean on = !greeting.isChecked();
        greeting.performClick();
        // Comparing through Boolean.valueOf(on).equals avoids unboxing, so a bus with no value yet
        // simply keeps the wait going instead of throwing.
        waitFor(() -> Boolean.valueOf(on).equals(
                LiveDataBus.getInstance().with("event_chat_dreamer_greeting_switch_change", Boolean.class).getValue()));
        screen(settings, "chat_settings");

        RecyclerView items = settings.findViewById(R.id.chat_rv_setting_list);
        items.findViewHolderForAdapterPosition(0).itemView.performClick(); // 聊天背景
        TUISingleChatSetBgActivity picker = nextActivity(TUISingleChatSetBgActivity.class);
        RecyclerView grid = picker.findViewById(R.id.chat_rv_setting_list);
        // The grid fills in asynchronously; until it holds its four items,
        // findViewHolderForAdapterPosition would return null.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // Position 1 is the background whose URL the assertion below looks for.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView use = picker.findViewById(R.id.chat_btn_use);
        assertEquals("使用", use.getText().toString());
        screen(picker, "chat_background");
        use.performClick();
        // fragment() polls until a fragment with this tag has been added, so the sheet can be used
        // as soon as it returns.
        DialogFragment scope = (DialogFragment) fragment(picker, "BgUseScopeDialog");
        scope.getDialog().findViewById(R.id.tv_bg_use_scope_confirm).performClick(); // only this chat, preselected
        // The picker finishing marks the choice as applied; only then is the bus value read.
        waitFor(picker::isFinishing);
        ChatBackground used = LiveDataBus.getInstance()
                .with("virtual_character:chat_character_bg_changed", ChatBackground.class).getValue();
        assertTrue(used.getBackgroundUrl(), used.getBackgroundUrl().contains("bg5101"));
        assertTrue(settings.isFinishing()); // the change closes the settings page that was open
        ((TitleBarLayout) chat.findViewById(R.id.stub_chat_title_bar)).getRightIcon().performClick();
        // Opening settings again after the change checks that only a page already open at the time
        // of the change is closed.
        assertFalse("a later settings page stays open", nextActivity(TUISingleChatSettingActivity.class).isFinishing());

        EnterVirtualChatRoomUtil.Companion.setCurrentRoomBean(room); // as entering the room does
        assertTrue(URLCenter.excuteURL(chat, "ywdreamer://nativepage/virtualCharacter/chatBubble?roomId=" + room.getRoomId()));
        TUISingleChatSetBubbleActivity bubbles = nextActivity(TUISingleChatSetBubbleActivity.class);
        // The list is looked up inside the wait and null-checked because it may not be inflated
        // yet when the page is first built.
        waitFor(() -> {
            RecyclerView list = bubbles.findViewById(R.id.rv_bubble_setting);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        screen(bubbles, "chat_bubbles");
    }

    /** A second tap on the greeting switch while its change is on the way to the server is not taken. */
    @Test
    public void theGreetingSwitchTakesNoSecondTapWhileItsChangeIsSaved() throws Exception {
        // Checks that a second tap on the greeting switch, made before the server answers, has no
        // effect.
        XxChatRoomBean room = signInAndOpenRoom();
        showChatTab(room);
        TUIC2CChatActivity chat = openChat(room);
        ((TitleBarLayout) chat.findViewById(R.id.stub_chat_title_bar)).getRightIcon().performClick();
        TUISingleChatSettingActivity settings = nextActivity(TUISingleChatSettingActivity.class);
        SwitchCompat greeting = settings.findViewById(R.id.chat_switch_dreamer_greeting);
        List<Boolean> saved = new ArrayList<>();
        // The observer lives as long as the settings page and records every value posted, so a
        // second post would show up as a second entry.
        LiveDataBus.getInstance().with("event_chat_dreamer_greeting_switch_change", Boolean.class).observe(settings, saved::add);
        boolean on = !greeting.isChecked();
        greeting.performClick();
        // The same uptime serves as both down time and event time; a down and an up at (1, 1)
        // inside the switch make a second tap without going through performClick.
        long now = SystemClock.uptimeMillis(); // a tap again before the answer
        greeting.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        greeting.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> !saved.isEmpty());
        // The first saved value and the switch's final state both equal the single intended flip,
        // so the extra tap changed neither.
        assertEquals(on, saved.get(0));
        assertEquals(on, greeting.isChecked());
        assertEquals(settings.getString(on ? R.string.chat_dreamer_greeting_open : R.string.chat_dreamer_greeting_close),
                ((TextView) settings.findViewById(R.id.chat_tv_dreamer_greeting_status)).getText().toString());
    }

    @Test
    public void suggestedRepliesSendOneAndTheSpentQuotaLinksToThePropPanel() throws Exception {
        // Sends one suggested reply, then uses up the day's quota through the server and checks
        // that the spent sheet leads to the prop panel.
        XxChatRoomBean room = signInAndOpenRoom();
        showChatTab(room);
        TUIC2CChatActivity chat = openChat(room);
        MessageAdapter messages = messagesOf(chat);
        // The count is taken before sending, so the sent line and the reply can be found by their
        // index afterwards.
        int before = messages.getItemCount();
        chat.findViewById(R.id.stub_chat_inspiration).performClick();
        View sheet = waitForSheet(chat);
        RecyclerView choices = sheet.findViewById(R.id.rv_change_word);
        waitFor(() -> choices.getAdapter().getItemCount() == 3);
        screen(((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("InspirationChatDialog"))
                .getDialog().getWindow().getDecorView(), "chat_suggestions");
        // The sheet's preselected choice is the one the confirm button sends, so its text is what
        // the list should show.
        String first = ((InspirationWordListAdapter) choices.getAdapter()).getSelectedChoice().getMsg();
        sheet.findViewById(R.id.tv_change_word_confirm).performClick();
        // Two new items are expected, the sent line and the character's reply; the sent line lands
        // at index before.
        waitFor(() -> messages.getItemCount() >= before + 2);
        assertEquals(first, messages.getItem(before).onGetDisplayString());

        // free takes the values 1 and 2, so two direct calls follow the one reply sent through the
        // sheet; the next opening of the sheet then has to show the spent state.
        for (int free = 1; free < 3; free++) { // the day's free suggestions
            assertEquals(0, call("xxsy/im/characterChat/whisper?roomId=" + room.getRoomId(), null).get("code").getAsInt());
        }
        chat.findViewById(R.id.stub_chat_inspiration).performClick();
        // The sheet is looked up again by its tag, and only the loading-failed layout inside it is
        // used.
        View spent = waitForSheet(chat).findViewById(R.id.loading_failed_layout);
        waitFor(() -> spent.getVisibility() == View.VISIBLE);
        assertEquals("查看道具", ((TextView) spent.findViewById(R.id.empty_page_button)).getText().toString());
        // Tapping the spent layout has to add the prop sheet fragment, which the wait finds by its
        // tag.
        spent.performClick();
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("ChatPropSheet") != null);
    }

    @Test
    public void selectedMessagesShareAsAPosterAndAreSavedAsAMemoryOfTheRoom() throws Exception {
        // Selects a sent line and its reply, shares them as a poster, and saves them as a memory
        // that the room's log then reports.
        XxChatRoomBean room = signInAndOpenRoom();
        showChatTab(room);
        TUIC2CChatActivity chat = openChat(room);
        RecyclerView list = chat.findViewById(R.id.stub_chat_message_list);
        MessageAdapter messages = (MessageAdapter) list.getAdapter();
        int before = messages.getItemCount();
        ((EditText) chat.findViewById(R.id.stub_chat_input)).setText("今天去海边吧");
        chat.findViewById(R.id.stub_chat_send).performClick();
        waitFor(() -> messages.getItemCount() >= before + 2);
        // A long click starts selection with that row; a plain click on the next row adds it,
        // which gives the two selected items checked next.
        text(list, before).performLongClick();
        text(list, before + 1).performClick();
        assertEquals(2, messages.getSelected().size());
        screen(chat, "chat_selected");
        // The business API is injected before the share tap because the poster is started through
        // the kit's share hook.
        TUIChatService.getInstance().injectBusinessApi(XXChatBusinessApi.INSTANCE); // as the launch does
        chat.findViewById(R.id.stub_chat_share).performClick();
        RoleShareActivity poster = nextActivity(RoleShareActivity.class);
        // The poster's intent carries both selected messages in its serialized share bean.
        assertEquals(2, ((VcChatShareBean) poster.getIntent().getSerializableExtra("vc_role_chat_share_bean")).getMessages().size());
        screen(poster, "chat_share_poster");
        chat.findViewById(R.id.stub_chat_save_memory).performClick();

        DialogFragment save = (DialogFragment) fragment(chat, "");
        ((EditText) save.getDialog().findViewById(com.xx.reader.virtualcharacter.R.id.et_memory_title)).setText("海边之约");
        // The counter shows the typed length over the limit: the four characters of the title give
        // "4/16".
        assertEquals("4/16", ((TextView) save.getDialog().findViewById(
                com.xx.reader.virtualcharacter.R.id.tv_memory_title_count)).getText().toString());
        save.getDialog().findViewById(com.xx.reader.virtualcharacter.R.id.tv_save_confirm).performClick();
        // The selection bar hiding is the sign that the save has finished.
        waitFor(() -> chat.findViewById(R.id.stub_chat_select_bar).getVisibility() == View.GONE);

        // A fresh chat page for the same room reloads the log, where the last item should be the
        // memory's system message carrying its title.
        TUIC2CChatActivity again = openChat(room); // the room's log now tells of the memory
        MessageAdapter log = messagesOf(again);
        waitFor(() -> log.getItem(log.getItemCount() - 1) instanceof VirtualChatSystemMessageBean);
        assertEquals("海边之约", ((VirtualChatSystemMessageBean) log.getItem(log.getItemCount() - 1)).getDesc());
        screen(again, "chat_memory_saved");
    }

    /**
     * The room's dreams (梦境) list a memory of it, whose page shares it through the chat kit's hook as a
     * poster with its share sheet; the room then starts over (重新入梦) with the character's greeting alone.
     */
    @Test
    public void theRoomsDreamsShareAMemoryAsAPosterAndTheRoomStartsOver() throws Exception {
        // Builds the memory on the server directly, with one line in its message list, so the
        // room's dreams list has an entry to open.
        XxChatRoomBean room = signInAndOpenRoom();
        JsonObject line = new JsonObject();
        line.addProperty("text", "今晚的月亮好圆");
        line.addProperty("senderType", 1);
        JsonObject memory = new JsonObject();
        memory.addProperty("imRoomId", room.getRoomId());
        memory.addProperty("title", "月下");
        memory.addProperty("visible", 1);
        memory.add("msgList", new JsonArray());
        memory.getAsJsonArray("msgList").add(line);
        // The memory is sent as a JSON body, which call() posts; a code of 0 is taken as success.
        assertEquals(0, call("xxsy/im/characterChat/createMemoryBook", RequestBody.create(memory.toString(),
                MediaType.get("application/json"))).get("code").getAsInt());
        showChatTab(room);
        // The hook is injected before the chat opens because the dream page's share goes through
        // it.
        TUIChatService.getInstance().injectBusinessApi(XXChatBusinessApi.INSTANCE); // as the launch does
        TUIC2CChatActivity chat = openChat(room);
        chat.findViewById(R.id.stub_chat_memories).performClick();
        VCDataListActivity memories = nextActivity(VCDataListActivity.class);
        RecyclerView list = memories.findViewById(com.ixlefen.dreamer.R.id.vc_my_created_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        screen(memories, "chat_room_memories");
        // text() lays the list out first so that row 0 is bound and its comment view can be
        // tapped.
        text(list, 0, com.ixlefen.dreamer.R.id.chat_memory_message_comment).performClick();
        DreamDetailActivity dream = nextActivity(DreamDetailActivity.class);
        View share = dream.findViewById(com.ixlefen.dreamer.R.id.vc_dream_detail_share);
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        // peekNextStartedActivity does not consume the intent, so nextActivity can still take it
        // once the share has started the page.
        waitFor(() -> shadowOf((Application) ApplicationProvider.getApplicationContext()).peekNextStartedActivity() != null);
        RoleShareActivity poster = nextActivity(RoleShareActivity.class);
        VcChatShareBean shared = (VcChatShareBean) poster.getIntent().getSerializableExtra("vc_role_chat_share_bean");
        // The poster's first message carries the text of the line stored in the memory.
        assertEquals("今晚的月亮好圆", shared.getMessages().get(0).getSelectText());
        screen(poster, "dream_share_sheet");

        MessageAdapter messages = messagesOf(chat);
        chat.findViewById(R.id.stub_chat_re_enter_dream).performClick();
        // Starting over leaves exactly two items, and item 1 must come from the character rather
        // than the user.
        waitFor(() -> messages.getItemCount() == 2 && !messages.getItem(1).isSelf());
        screen(chat, "chat_re_entered");
    }

    @Test
    public void anEggLaidWhileChattingClosesAndANewStoryCardAsksAboutTheHistory() throws Exception {
        // Chats until an egg appears, closes it until the server's room info drops it, then adds a
        // story and opens its history from the story card.
        XxChatRoomBean room = signInAndOpenRoom();
        showChatTab(room);
        TUIC2CChatActivity chat = openChat(room);
        MessageAdapter messages = messagesOf(chat);
        // sent counts the lines; the assertion fails when the tenth round begins with no egg yet,
        // so at most ten lines, "第0句" to "第9句", are sent.
        for (int sent = 0; chat.findViewById(R.id.stub_chat_egg).getVisibility() != View.VISIBLE; sent++) {
            assertTrue("an egg within ten lines", sent < 10);
            int before = messages.getItemCount();
            ((EditText) chat.findViewById(R.id.stub_chat_input)).setText("第" + sent + "句");
            chat.findViewById(R.id.stub_chat_send).performClick();
            // Each round waits for the line and its reply before the egg's visibility is checked
            // again.
            waitFor(() -> messages.getItemCount() >= before + 2);
        }
        screen(chat, "chat_egg");
        chat.findViewById(R.id.stub_chat_egg_close).performClick();
        String info = "xxsy/im/characterChat/initAndGetRoomInfoForward?roomId=" + room.getRoomId();
        // The room info is polled until singleData no longer has a chatEgg entry, which means the
        // close reached the server.
        waitFor(() -> !uncheckedCall(info).getAsJsonObject("data").getAsJsonObject("singleData").has("chatEgg"));

        JsonObject story = new JsonObject();
        story.addProperty("characterId", room.getCharacterId());
        story.addProperty("title", "雨夜来信");
        story.addProperty("content", "一封没有署名的信，把你们带回那条小巷。");
        // The story is created for the room's character, so reopening the room should bring its
        // card as the last item of the log.
        assertEquals(0, call("im/character/story/createOrEdit", RequestBody.create(story.toString(),
                MediaType.get("application/json"))).get("code").getAsInt());
        TUIC2CChatActivity again = openChat(room); // the room's log brings the story's card
        RecyclerView list = again.findViewById(R.id.stub_chat_message_list);
        MessageAdapter log = (MessageAdapter) list.getAdapter();
        waitFor(() -> log.getItem(log.getItemCount() - 1) instanceof VirtualChatSystemMessageBean);
        screen(again, "chat_story_card");
        // The card's enter-theater view opens the history dialog, which is found by its tag.
        text(list, log.getItemCount() - 1, R.id.chat_tv_enter_theater).performClick();
        DialogFragment history = (DialogFragment) fragment(again, "withHistoryDialog");
        // Capturing waits for the dialog's view to exist; before that there is nothing to draw.
        waitFor(() -> history.getView() != null);
        screen(history.getDialog().getWindow().getDecorView(), "chat_story_history");
    }

    /**
     * A BooleanSupplier cannot throw checked exceptions, so any exception from call() is turned
     * into an AssertionError that keeps the cause and fails the test.
     */
    private static JsonObject uncheckedCall(String path) {
        try {
            return call(path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Buys one unit of a goods with shells topped up by a paid order. */
    private static void buy(String goodsId) throws Exception {
        // Places an order, has the backend mark it paid, and only then buys, so the purchase is
        // covered by the topped-up shells.
        String order = call("pay/placeOrder", new FormBody.Builder().add("amount", "6").add("channelId", "2").build())
                .getAsJsonObject("data").get("orderId").getAsString();
        // payOrder must return true; otherwise the purchase below would run without the top-up.
        assertTrue(DreamerBackend.start().payOrder(order));
        // The purchase is for one unit, and a code of 0 is taken as success.
        assertEquals(0, call("im/business/goods/purchase", new FormBody.Builder().add("goodsId", goodsId)
                .add("num", "1").build()).get("code").getAsInt());
    }

    /**
     * Fails through waitFor's timeout after ten seconds if no fragment with the tag appears.
     */
    private static Fragment fragment(FragmentActivity host, String tag) throws Exception {
        // The fragment is looked up again after the wait because the lambda returns only a
        // boolean.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The sheet's view is non-null only after the dialog has created it, so the wait covers that
     * gap as well as the fragment being added.
     */
    private static View waitForSheet(FragmentActivity chat) throws Exception {
        DialogFragment sheet = (DialogFragment) fragment(chat, "InspirationChatDialog");
        waitFor(() -> sheet.getView() != null);
        return sheet.getView();
    }

    private static View text(RecyclerView list, int position) {
        // Message rows are read through their text view unless another id is given.
        return text(list, position, R.id.stub_chat_message_text);
    }

    private static View text(RecyclerView list, int position, int id) {
        // Measuring and laying out at the list's current size makes the RecyclerView bind its
        // visible rows, so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View text = row.findViewById(id);
        // A row without the requested view fails here with an assertion rather than a later
        // NullPointerException.
        assertNotNull(text);
        return text;
    }

    /** The chat page's message list. */
    static MessageAdapter messagesOf(TUIC2CChatActivity chat) {
        // Shared with ChatTabTest; it casts the message list's adapter, so it relies on the kit's
        // MessageAdapter being the adapter set on that list.
        return (MessageAdapter) ((RecyclerView) chat.findViewById(R.id.stub_chat_message_list)).getAdapter();
    }
}
