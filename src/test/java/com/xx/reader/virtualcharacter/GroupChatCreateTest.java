/*
 * Drives group-chat features end to end against the backend, signed in as one fixed phone number.
 * Most tests read the discovery square to pick characters and open rooms through server calls.
 * They then work real activities and dialog fragments, found by their tags, and poll with waitFor
 * until the views settle. Each outcome is checked by asking the server again, through the chat
 * list or the room's messages. One test needs no server: it checks that the change-word list drops
 * rows when it is given fewer choices.
 */
package com.xx.reader.virtualcharacter;

import static com.ixlefen.dreamer.ChatWithCharacterTest.call;
import static com.ixlefen.dreamer.ChatWithCharacterTest.nextActivity;
import static com.ixlefen.dreamer.ChatWithCharacterTest.openRoom;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.showChatTab;
import static com.ixlefen.dreamer.ChatWithCharacterTest.signIn;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qq.reader.common.qurl.URLCenter;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity;
import com.xx.reader.virtualcharacter.bean.Choice;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;
import com.xx.reader.virtualcharacter.ui.changeword.ChangeWordListAdapter;
import com.xx.reader.virtualcharacter.ui.group.GroupChatCreateActivity;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Group chat: creation from a single chat's create-group link (the page lists my other single
 * chats, one tap adds that character to the one I chat with, creating makes the group room on the server), and a
 * character's line in a group changed to another wording from the change-word sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatCreateTest {

    /**
     * Runs before each test, so every test acts as the same account and sees the rooms and groups
     * that earlier tests left with it on the server.
     */
    @Before
    public void signInAndInitApp() throws Exception {
        signIn("13900004444");
    }

    @Test
    public void aSecondCharacterFromRecentChatsMakesAGroup() throws Exception {
        JsonArray square = call("xxsy/im/characterDiscovery/square", null)
                .getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list");
        // Both characters get a single chat. The first room's answer carries the create-group
        // link, and the second chat is what the create page should list as recent.
        JsonObject room = openRoom(square.get(0).getAsJsonObject().get("characterId").getAsString());
        openRoom(square.get(1).getAsJsonObject().get("characterId").getAsString());

        // A bare FragmentActivity is enough to host the link, and excuteURL returns true when some
        // handler takes it.
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(URLCenter.excuteURL(chat, room.get("createRoomQurl").getAsString()));
        // Robolectric records the start request instead of launching the page, so the page is
        // built from that intent on the next lines.
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupChatCreateActivity.class.getName(), started.getComponent().getClassName());
        GroupChatCreateActivity page = Robolectric.buildActivity(GroupChatCreateActivity.class, started).setup().get();
        RecyclerView recent = page.findViewById(R.id.recent_rv);
        // One recent chat is expected: the second character's, because the first is the character
        // the group starts from.
        waitFor(() -> recent.getAdapter().getItemCount() == 1);
        screen(page, "group_chat_create");
        // The first tap selects that character, and the bottom bar then creates the group.
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewById(R.id.bottom_rl).performClick();

        // A group room shows in the server's chat list with chatType 2, so the wait ends only once
        // the group has been created there.
        waitFor(() -> call("xxsy/im/characterDiscovery/chatList", null).toString()
                .contains("\"chatType\":2"));
    }

    @Test
    public void aCharactersGroupLineIsChangedToAnotherWording() throws Exception {
        JsonArray square = call("xxsy/im/characterDiscovery/square", null)
                .getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list");
        // Joining two character ids with a comma asks the server for a group room, and its
        // groupData is read straight into the room bean.
        XxChatRoomBean room = new Gson().fromJson(call("xxsy/im/characterChat/initAndGetRoomInfoForward?characterIds="
                + square.get(0).getAsJsonObject().get("characterId").getAsString() + ","
                + square.get(1).getAsJsonObject().get("characterId").getAsString(), null)
                .getAsJsonObject("data").get("groupData"), XxChatRoomBean.class);
        room.setApiType(1); // as EnterVirtualChatRoomUtil takes it from the answer
        // The chat kit's context is set before the room is entered, because the chat screens that
        // follow are built from that library.
        TUIConfig.setAppContext(ApplicationProvider.getApplicationContext());
        showChatTab(room);
        EnterVirtualChatRoomUtil.Companion.enterChatRoom(room);
        TUIGroupChatActivity chat = nextActivity(TUIGroupChatActivity.class);
        RecyclerView list = chat.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.stub_chat_message_list);
        // The count before sending lets the wait below require at least two new rows: the sent
        // line and a character's answer.
        int before = list.getAdapter().getItemCount();
        ((EditText) chat.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.stub_chat_input)).setText("大家好");
        chat.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.stub_chat_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() >= before + 2);
        // The list is measured and laid out by hand so that the holder at that position is bound.
        // Otherwise findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The row just after the sent message, at before + 1, is the first line from a character,
        // and tapping its text opens the change-word sheet.
        list.findViewHolderForAdapterPosition(before + 1).itemView
                .findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.stub_chat_message_text).performClick();

        DialogFragment[] sheet = new DialogFragment[1];
        // The wait needs more than one choice, so that another wording exists to pick.
        waitFor(() -> (sheet[0] = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("ChangeWordDialog"))
                != null && sheet[0].getView() != null
                && ((RecyclerView) sheet[0].getView().findViewById(R.id.rv_change_word)).getAdapter().getItemCount() > 1);
        RecyclerView choices = sheet[0].getView().findViewById(R.id.rv_change_word);
        List<Choice> offered = ((ChangeWordListAdapter) choices.getAdapter()).getChoices();
        // The choice that is not currently selected is picked. If the first is selected, other is
        // 1; otherwise it is 0.
        int other = Boolean.TRUE.equals(offered.get(0).getSelected()) ? 1 : 0;
        choices.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.rl_choice_normal).performClick();
        screen(sheet[0].getDialog().getWindow().getDecorView(), "change_word");

        choices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_feedback).performClick(); // the current answer's feedback
        DialogFragment[] feedback = new DialogFragment[1];
        waitFor(() -> (feedback[0] = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("AIMsgFeedbackSheet"))
                != null && feedback[0].getView() != null
                && ((RecyclerView) feedback[0].getView().findViewById(R.id.dislike_option_rv)).getChildCount() > 0);
        ((RecyclerView) feedback[0].getView().findViewById(R.id.dislike_option_rv)).getChildAt(0).performClick(); // 答非所问
        screen(feedback[0].getDialog().getWindow().getDecorView(), "ai_msg_feedback");
        feedback[0].getView().findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> !feedback[0].isAdded()); // thanked and closed once the server took the vote
        // Confirming the sheet applies the picked wording, whose text is read from the same choice
        // list.
        sheet[0].getView().findViewById(R.id.tv_change_word_confirm).performClick();
        String chosen = offered.get(other).getMsg();
        // Gson turns the chosen text into a quoted, escaped JSON string, so it matches the way the
        // server's answer spells the text field.
        waitFor(() -> call("xxsy/im/characterChat/roomMessages?roomId=" + room.getRoomId(), null).toString()
                .contains("\"text\":" + new Gson().toJson(chosen)));
    }

    @Test
    public void fewerChoicesLeaveNoStaleRows() {
        // The adapter is tested alone, in a plain list attached to an activity so its rows are
        // actually laid out.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        ChangeWordListAdapter adapter = new ChangeWordListAdapter(page);
        adapter.setPrologue(false);
        list.setAdapter(adapter);
        page.setContentView(list);
        List<Choice> three = Stream.of("一", "二", "三").map(msg -> {
            Choice choice = new Choice();
            choice.setMsg(msg);
            choice.setSelected(false);
            return choice;
        }).collect(Collectors.toList());
        adapter.setChoices(three);
        // Draining the looper lets the three rows be laid out before the list shrinks, so any row
        // left over would still show as a child.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.setChoices(three.subList(0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Only one child may remain after the shorter list is set, and any row left from the
        // three-item list fails this check.
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aGroupMemoryIsLoadedIntoTheRoomChosenFromTheSameCharactersRooms() throws Exception {
        JsonArray square = call("xxsy/im/characterDiscovery/square", null)
                .getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list");
        String ids = square.asList().stream().map(JsonElement::getAsJsonObject) // two the other tests keep out of groups
                .filter(c -> List.of("白芷", "星野").contains(c.get("name").getAsString()))
                .map(c -> c.get("characterId").getAsString()).collect(Collectors.joining(","));
        // The group room of the two chosen characters is made on the server first, so the memory
        // below has a room to belong to.
        XxChatRoomBean room = new Gson().fromJson(call("xxsy/im/characterChat/initAndGetRoomInfoForward?characterIds="
                + ids, null).getAsJsonObject("data").get("groupData"), XxChatRoomBean.class);
        // The memory is built from that room, with a title and one message, and the id the server
        // returns is what the deep link carries.
        String memoryId = call("xxsy/im/characterChat/createMemoryBook", RequestBody.create("{\"imRoomId\":\""
                + room.getRoomId() + "\",\"title\":\"海边初见\",\"visible\":1,\"msgList\":[{\"senderType\":1,"
                + "\"text\":\"大家好\"}]}", MediaType.get("application/json")))
                .getAsJsonObject("data").get("memoryBookId").getAsString();
        TUIConfig.setAppContext(ApplicationProvider.getApplicationContext());
        showChatTab(room);

        FragmentActivity memoryPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The link opens the memory-loading sheet on whatever activity executes it.
        assertTrue(URLCenter.excuteURL(memoryPage, "ywdreamer://nativepage/virtualCharacter/loadGroupMemory?memoryID=" + memoryId));
        DialogFragment[] sheet = new DialogFragment[1];
        // Exactly one row is expected: the group room made above, since no other room here holds
        // the same characters.
        waitFor(() -> (sheet[0] = (DialogFragment) memoryPage.getSupportFragmentManager().findFragmentByTag("LoadGroupMemorySheet"))
                != null && sheet[0].getView() != null
                && ((RecyclerView) sheet[0].getView().findViewById(R.id.room_rv)).getChildCount() == 1);
        screen(sheet[0].getDialog().getWindow().getDecorView(), "load_group_memory");
        ((RecyclerView) sheet[0].getView().findViewById(R.id.room_rv)).getChildAt(0).performClick();

        // The room page is started from the application context, so its intent is looked for on
        // the application's shadow rather than the host activity's.
        waitFor(() -> shadowOf((Application) ApplicationProvider.getApplicationContext()).peekNextStartedActivity() != null);
        nextActivity(TUIGroupChatActivity.class);
        // After loading, the room's messages must include a line recalling the memory by its
        // title.
        assertTrue(call("xxsy/im/characterChat/roomMessages?roomId=" + room.getRoomId(), null).toString()
                .contains("想起了「海边初见」"));
    }
}
