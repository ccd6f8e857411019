/*
 * Tests the feed tab from a real start of the main screen. Each test signs a different phone
 * number in through MineTabTest's login gate, posts stories over HTTP, opens the tab, and drives
 * the UI by finding text in the view tree. The helpers share per-test state: signInAndPost sets
 * main, openFeedTab sets root from the feed fragment, and card, find and waitFor search under
 * root. Waits poll the main looper in 100 ms steps for up to about five seconds, and screen writes
 * PNGs to target/screens.
 */
package com.ixlefen.dreamer.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.feed.api.IFeedApi;
import com.ixlefen.dreamer.feed.impl.home.FeedFragment;
import com.ixlefen.dreamer.feed.impl.notification.FeedNotificationActivity;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.dreamer.mineimpl.MineTabTest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The FEED tab from the app's start (the main screen's login gate, then the tab): cards of posted stories, another
 * user's like as the unread row, the tab's red dot and the bell's notifications; the older page on load more;
 * liking and replying from a card; the related-characters sheet, blocking a character and unblocking it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class FeedHomeTest {
    /**
     * A client without the login headers, used for requests sent as a user other than the one
     * signed in on the main screen.
     */
    private static final OkHttpClient PLAIN = new OkHttpClient();
    /**
     * Set once per class by startServer; its baseUrl prefixes every request path below.
     */
    private static DreamerBackend server;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    private ActivityController<MainActivity> main;
    /**
     * True once a test has itself restarted and resumed the main screen, so openFeedTab does not
     * restart it a second time.
     */
    private boolean resumed;
    /**
     * The feed fragment's view, set by openFeedTab; card and the tests search it for text.
     */
    private View root;

    /** Signs in at the app's start as this user, who posts public stories with these titles; returns the last id. */
    private String signInAndPost(String phone, String... titles) throws Exception {
        // Leaves main set for openFeedTab. The login page is still in front, so main stays stopped
        // until it is restarted.
        main = MineTabTest.signIn(phone);
        // Every posted story uses the first character that the discovery square lists.
        String characterId = MineTabTest.call(new Request.Builder().url(server.baseUrl() + "xxsy/im/characterDiscovery/square"))
                .getAsJsonObject("character").getAsJsonArray("list").get(0).getAsJsonObject().get("characterId").getAsString();
        String id = null;
        for (String title : titles) {
            JsonObject story = new JsonObject();
            story.addProperty("characterId", characterId);
            story.addProperty("title", title);
            story.addProperty("content", "一起寻找丢失的信");
            story.addProperty("prologue", "你来了");
            story.addProperty("visibleType", 1);
            // Each post returns its storyId, but only the last one survives the loop; with no
            // titles the method returns null.
            id = MineTabTest.call(new Request.Builder().url(server.baseUrl() + "im/character/story/createOrEdit")
                    .post(RequestBody.create(story.toString(), MediaType.get("application/json")))).get("storyId").getAsString();
        }
        return id;
    }

    /** Back on the main screen from the login, the FEED tab is opened. */
    private void openFeedTab() {
        if (!resumed) {
            // Brings the main screen back from the login, which had stopped it. This is skipped
            // when the test already did it.
            main.restart().resume();
        }
        ((LinearLayout) main.get().findViewById(R.id.main_tab_layout)).getChildAt(2).performClick();
        // One simulated second of looper time lets the tab switch and the fragment's view creation
        // finish; requireView throws if the view was never created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root = feed().requireView();
    }

    /**
     * Finds the feed fragment among the main screen's fragments by type, and fails the test if the
     * tab never created one.
     */
    private Fragment feed() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) {
                return f;
            }
        }
        throw new AssertionError("no FEED tab");
    }

    /** The card of this title: the list's child that holds it. */
    private View card(String title) {
        // Climbs from the matching text to the view whose parent is the RecyclerView, which is the
        // whole list item. The title must be shown, because find returns null otherwise.
        View card = find(root, title);
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** Another user signs in by phone and likes the story. */
    private static void likeAsOther(String phone, String storyId) throws Exception {
        // Logs a second phone number in with the plain client: it sends a code, reads that code
        // back from the backend and logs in. It then sends the like with that user's ywGuid and
        // ywKey headers, so the like comes from someone other than the story's author.
        String base = server.baseUrl();
        JsonObject sent = post(new Request.Builder().url(base + "account/sendPhoneCode"), new FormBody.Builder().add("phone", phone).build());
        JsonObject login = post(new Request.Builder().url(base + "account/phoneLogin"), new FormBody.Builder()
                .add("phonekey", sent.get("sessionKey").getAsString()).add("phone", phone)
                .add("phonecode", server.lastPhoneCode(phone)).build());
        post(new Request.Builder().url(base + "im/character/comment/like").header("ywGuid", login.get("ywGuid").getAsString())
                        .header("ywKey", login.get("ywKey").getAsString()),
                RequestBody.create("{\"operateType\":3,\"businessType\":214,\"resourceId\":\"" + storyId + "\"}",
                        MediaType.get("application/json")));
    }

    @Test
    public void feedTabShowsPostedStoryUnreadLikeRedDotAndTheBellsNotifications() throws Exception {
        // One user posts the story and another likes it, so the author has a like from someone
        // else waiting.
        likeAsOther("13900003333", signInAndPost("13900002222", "雨夜来信"));
        main.restart().resume();
        resumed = true; // the main screen asks for unread messages: the FEED tab's red dot
        View dot = ((ViewGroup) main.get().findViewById(R.id.main_tab_layout)).getChildAt(2).findViewById(R.id.main_tab_item_reddot_tip);
        // Polls up to 50 rounds of 100 ms of looper time plus 100 ms of wall clock, because the
        // unread answer comes over real HTTP.
        for (int i = 0; i < 50 && dot.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("red dot", View.VISIBLE, dot.getVisibility());
        // resumed is now true, so openFeedTab only switches tabs.
        openFeedTab();
        assertTrue("story card", waitFor(root, "雨夜来信"));
        assertTrue("unread row", waitFor(root, "赞了你"));
        screen(main.get().getWindow().getDecorView(), "feed-home");

        root.findViewById(R.id.notification_iv).performClick();
        // follow waits for the activity the bell started and builds it, so the notifications page
        // can be inspected.
        Activity page = MineTabTest.follow(main.get());
        assertEquals(FeedNotificationActivity.class, page.getClass());
        View list = page.getWindow().getDecorView();
        assertTrue("like notice", waitFor(list, "赞了你"));
        screen(list, "feed-notifications");
        View notice = find(list, "赞了你");
        // Climbs to the list row so the click goes to the row's own listener rather than to the
        // text view.
        while (!(notice.getParent() instanceof RecyclerView)) {
            notice = (View) notice.getParent();
        }
        notice.performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().endsWith("StoryDetailActivity"));
    }

    @Test
    public void loadMoreAppendsTheOlderPageBeforeTheLastTimestamp() throws Exception {
        // Posts 21 stories, one more than the first page's 20, so a load more must fetch the rest.
        String[] titles = new String[21];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "第" + (i + 1) + "幕";
        }
        signInAndPost("13900008888", titles);
        openFeedTab();
        // The last-posted title is expected on the first page.
        assertTrue(waitFor(root, "第21幕"));
        RecyclerView list = root.findViewById(R.id.recyclerView);
        assertEquals("first page", 20, list.getAdapter().getItemCount());
        RefreshLayout layout = root.findViewById(R.id.refreshLayout);
        // The result is kept only for the failure message below, together with the layout's state.
        boolean pulled = layout.autoLoadMore(); // the pull up at the list's end
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("second page; pulled " + pulled + ", " + layout.getState(), list.getAdapter().getItemCount() > 20);
        // find matches only shown views, so the list is scrolled to the 21st item before looking
        // for the first-posted title.
        list.scrollToPosition(20);
        assertTrue("oldest story on the second page", waitFor(root, "第1幕"));
    }

    @Test
    public void likeFromCardIsCountedAndReplyOpensTheStoryDetailsCommentEditor() throws Exception {
        signInAndPost("13900006666", "星河旅人");
        openFeedTab();
        assertTrue(waitFor(root, "星河旅人"));
        // Clicks the text holding the like label inside this card only, so no other card's button
        // is hit.
        find(card("星河旅人"), "点赞").performClick();
        assertTrue("liked", waitFor(card("星河旅人"), "次赞"));

        card("星河旅人").findViewById(R.id.reply_tv).performClick();
        // follow builds the story details page that the reply started; its comment editor is then
        // awaited as the fragment tagged CommentEditorDialog.
        FragmentActivity detail = (FragmentActivity) MineTabTest.follow(main.get());
        for (int i = 0; i < 50 && detail.getSupportFragmentManager().findFragmentByTag("CommentEditorDialog") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNotNull("no comment yet: the editor opens", detail.getSupportFragmentManager().findFragmentByTag("CommentEditorDialog"));
    }

    @Test
    public void relatedCharacterEntersItsChatRoomAndBlockingDropsTheCardUntilUnblocked() throws Exception {
        signInAndPost("13900007777", "旧城钟声");
        openFeedTab();
        assertTrue(waitFor(root, "旧城钟声"));
        // Tapping the character's name opens the dialog of related characters, whose first entry
        // is tapped below.
        card("旧城钟声").findViewById(R.id.character_name_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View characters = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(characters, "相关梦中人"));
        screen(characters, "feed-character-sheet");
        ((ViewGroup) characters.findViewById(R.id.character_select_container)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Entering the chat room is checked only as far as the loading dialog being the newest
        // dialog, matched by its simple class name.
        assertEquals("entering its chat room", "LoadingDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());

        card("旧城钟声").findViewById(R.id.more_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        screen(sheet, "feed-block-sheet");
        // The block option is matched by its label followed by a quote mark.
        find(sheet, "屏蔽\"").performClick();
        // Waits until no shown view under root contains the title.
        for (int i = 0; i < 50 && find(root, "旧城钟声") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNull("blocked card gone", find(root, "旧城钟声"));

        // The settings' feed row opens the blocked list through the feed provider.
        shadowOf(main.get()).clearNextStartedActivities();
        // The started activities were cleared just above, so follow picks up the blocked-list page
        // and not one started earlier in the test.
        YWRouter.getService(IFeedApi.class).openBlockedListPage(main.get());
        View listRoot = MineTabTest.follow(main.get()).getWindow().getDecorView();
        assertTrue("blocked row", waitFor(listRoot, "取消屏蔽"));
        screen(listRoot, "feed-blocked-list");
        find(listRoot, "取消屏蔽").performClick();
        for (int i = 0; i < 50 && find(listRoot, "取消屏蔽") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNull("unblocked", find(listRoot, "取消屏蔽"));
    }

    /**
     * Gives up after 50 rounds, about five simulated and five wall-clock seconds, and reports
     * whether the text is shown, leaving the assertion to the caller.
     */
    private static boolean waitFor(View root, String text) throws InterruptedException {
        for (int i = 0; i < 50 && find(root, text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return find(root, text) != null;
    }

    private static JsonObject post(Request.Builder request, RequestBody body) throws Exception {
        // Sends the request as a POST through the client without login headers and parses the body
        // as a JSON object.
        return JsonParser.parseString(PLAIN.newCall(request.post(body).build()).execute().body().string()).getAsJsonObject();
    }

    /**
     * Depth-first search for the first shown TextView whose text contains part as a substring, not
     * as an exact match. It returns null when nothing matches, including when the only match is
     * hidden.
     */
    public static TextView find(View view, String part) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void screen(View root, String name) throws Exception {
        // Uses the view's current size, so the view must already be laid out, since createBitmap
        // throws for a zero width or height. The white fill gives transparent areas a background
        // in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
