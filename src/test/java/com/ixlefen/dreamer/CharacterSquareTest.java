/*
 * Tests the character square of the HOME tab against a local backend. It hosts the square fragment
 * in a bare FragmentActivity, then waits on the view tree for the text that the server's data
 * should produce. The tests cover the listed characters, search predictions while typing and the
 * tag a chosen prediction opens, and which top cards show for users with or without chats and with
 * or without user-made characters. They also cover paging of a tag's list after the full list has
 * ended. Helpers walk the view tree depth-first to find text or a view of a given class. The tests
 * share server state and run in name order.
 */
package com.ixlefen.dreamer;

import static com.ixlefen.dreamer.ChatWithCharacterTest.call;
import static com.ixlefen.dreamer.ChatWithCharacterTest.openRoom;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.signIn;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.qq.reader.pageframe.adapter.base.BaseQuickAdapter;
import com.xx.reader.virtualcharacter.ui.items.CharacterItemView;
import com.xx.reader.virtualcharacter.ui.items.SnapBarViewGroup;
import com.xx.reader.virtualcharacter.ui.search.SearchActivity;
import com.xx.reader.virtualcharacter.ui.square.CharacterSquareFragment;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * HOME tab: under the app, the character square lists the server's characters with the
 * filter bar, its search bar predicts while typing, and it shows each kind of top card the server's data calls for;
 * a tag's list pages on after the whole list has reached its end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the paging test's characters go first in the list: it runs last
public class CharacterSquareTest {

    @BeforeClass
    public static void startServer() {
        // The backend is started once for the class; its handle is not kept here, and the base URL
        // is later read through a further start() call.
        DreamerBackend.start();
    }

    @Test
    public void theSquareShowsTheCharacters() throws Exception {
        // The expected names come from the server's own answer, so whichever two characters lead
        // the list are the ones waited for on screen.
        JsonArray listed = call("xxsy/im/characterDiscovery/square", null).getAsJsonObject("data")
                .getAsJsonObject("character").getAsJsonArray("list"); // another test may have made characters
        FragmentActivity home = openSquare();
        View root = home.getWindow().getDecorView();
        ChatWithCharacterTest.waitFor(() -> hasText(root, name(listed, 0)) && hasText(root, name(listed, 1)));
        ChatWithCharacterTest.screen(home, "home_square");
        // The filter bar's texts are checked only after the screenshot; the wait above covered
        // only the two names.
        assertTrue(hasText(root, "发现更多") && hasText(root, "悬疑"));
    }

    @Test
    public void typingInTheSearchBarPredictsCharactersAndTags() throws Exception {
        FragmentActivity home = openSquare();
        // The click only records a started activity; the test builds SearchActivity itself from
        // the intent the home activity recorded.
        home.findViewById(R.id.vc_virtual_search_layout).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.vc_virtual_search_input_view)).setText("笑");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the page predicts once typing pauses
        View page = search.getWindow().getDecorView();
        waitFor(() -> findText(page, "顾一鸣") != null && findText(page, "搞笑") != null);
        assertNotNull(findText(page, "爱讲冷笑话的学长"));
        screen(search, "search_predictions");
        ((View) findText(page, "搞笑").getParent()).performClick();
        Intent byTag = shadowOf(search).getNextStartedActivity();
        // A tag prediction opens a search by keyword: the started intent carries the tag's text
        // under the activity's keyword key.
        assertEquals("搞笑", byTag.getStringExtra(SearchActivity.Companion.getKeywordKey()));
    }

    @Test
    @Config(application = Application.class)
    public void eachTopCardShowsAsTheServersDataCallsForAndACollectionOpensItsTag() throws Exception {
        signIn("13900007701");
        openRoom(call("xxsy/im/characterDiscovery/square", null).getAsJsonObject("data").getAsJsonObject("character")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("characterId").getAsString()); // a chat
        View entrance = squareWith("恋爱档案"); // no character made by users yet: the two entries alone
        assertTrue(findText(entrance, "角色图鉴") != null && findText(entrance, "我的聊天") != null);
        // While no user-made character exists, the banner container must be absent from the tree,
        // not just hidden.
        assertNull(entrance.findViewById(R.id.vp_banner_container));
        ((View) findText(entrance, "恋爱档案").getParent()).performClick();
        // The started intent is read from the application's shadow; the 恋爱档案 card is expected to
        // search by the keyword 恋爱.
        Intent byTag = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals("恋爱", byTag.getStringExtra(SearchActivity.Companion.getKeywordKey()));

        // A visible character created by this user is what brings the banner in; its avatar URL
        // points at the backend, read through another start() call.
        call("xxsy/im/characterHome/create", RequestBody.create("{\"nickName\":\"岛主\",\"identity\":\"灯塔看守人\",\"avatar\":\""
                + DreamerBackend.start().baseUrl() + "a.png\",\"visible\":1}", MediaType.get("application/json")));
        // The wait is for 我的聊天, not the banner: with a chat and a user-made character both
        // present, the entries and the banner show together.
        View both = squareWith("我的聊天");
        assertTrue(both.findViewById(R.id.vp_banner_container).isShown());
        screen(both, "home_square_banner_and_guide");

        // The character created above stays on the server, so the banner stays for this new user
        // while the chat entry goes.
        signIn("13900007702"); // no chats: the banner alone
        View banner = squareWith("恋爱档案");
        assertTrue(banner.findViewById(R.id.vp_banner_container).isShown());
        assertNull(findText(banner, "我的聊天"));
    }

    /** The square page of a fresh HOME tab, once it shows the text. */
    private static View squareWith(String text) throws Exception {
        // Each call builds a new activity and fragment, so the square loads again from the server
        // and shows changes made since it was last opened.
        View root = openSquare().getWindow().getDecorView();
        waitFor(() -> findText(root, text) != null);
        return root;
    }

    private static FragmentActivity openSquare() {
        // A bare FragmentActivity keeps the main screen's start-up out of the test; commitNow adds
        // the fragment synchronously, so its views exist when this method returns.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CharacterSquareFragment()).commitNow();
        return home;
    }

    private static String name(JsonArray characters, int index) {
        return characters.get(index).getAsJsonObject().get("name").getAsString();
    }

    @Test
    public void whenTheWholeListEndedATagsListStillPagesPastItsFirstPage() throws Exception {
        // Sign-ins happen at i = 0 and i = 12, as 13900007710 and 13900007711, so the 23
        // characters split 12 and 11 between two users, both under the limit.
        for (int i = 0; i < 23; i++) { // with the seeded 顾一鸣, 24 characters of the tag: a page of 20 and one of 4
            if (i % 12 == 0) {
                ChatWithCharacterTest.signInToServer("1390000771" + i / 12); // a user creates 20 at most
            }
            call("xxsy/im/characterHome/create", RequestBody.create("{\"nickName\":\"笑匠" + i
                    + "\",\"identity\":\"说书人\",\"avatar\":\"a.png\",\"tagList\":[{\"tagName\":\"搞笑\"}]}",
                    MediaType.get("application/json")));
        }
        View root = openSquare().getWindow().getDecorView();
        // The list exists only once the fragment has built its content, so the test waits for it
        // before reading it.
        waitFor(() -> first(root, RecyclerView.class) != null);
        RecyclerView list = first(root, RecyclerView.class);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // the whole list pages to its end
        waitFor(() -> toEnd(list) && StartPathTest.find(root, "没有更多了", false) != null);
        // The tag is picked in the filter bar (the first SnapBarViewGroup in the tree), not on a
        // card, so the list switches to that tag's pages.
        StartPathTest.find(first(root, SnapBarViewGroup.class), "搞笑", true).performClick();
        // Only character items are counted, since the adapter also holds other kinds of item; 24
        // means both the page of 20 and the page of 4 loaded after the whole list had ended.
        waitFor(() -> toEnd(list) && adapter.getData().stream().filter(CharacterItemView.class::isInstance).count() == 24);
    }

    /**
     * Scrolls to the last item so the list reaches its end on each poll; it returns true only so
     * it can be chained inside a wait condition.
     */
    private static boolean toEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return true;
    }

    /**
     * Depth-first, in child order: the view itself is tested before its children, the first match
     * found is returned, and null means no view in the tree matched.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop condition also covers leaf views: for a view that is not a ViewGroup, the loop
        // never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Substring match, not equality, so a name inside a longer label counts; the walk stops at the
     * first hit.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
