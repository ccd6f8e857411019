package com.xx.reader.virtualcharacter;

import static com.ixlefen.dreamer.ChatWithCharacterTest.call;
import static com.ixlefen.dreamer.ChatWithCharacterTest.openRoom;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.signIn;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qq.reader.common.qurl.URLCenter;
import com.xx.reader.virtualcharacter.ui.group.GroupChatCreateActivity;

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

    @Before
    public void signInAndInitApp() throws Exception {
        signIn("13900004444");
    }

    @Test
    public void aSecondCharacterFromRecentChatsMakesAGroup() throws Exception {
        JsonArray square = call("xxsy/im/characterDiscovery/square", null)
                .getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list");
        JsonObject room = openRoom(square.get(0).getAsJsonObject().get("characterId").getAsString());
        openRoom(square.get(1).getAsJsonObject().get("characterId").getAsString());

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

        waitFor(() -> call("xxsy/im/characterDiscovery/chatList", null).toString()
                .contains("\"chatType\":2"));
    }
}
