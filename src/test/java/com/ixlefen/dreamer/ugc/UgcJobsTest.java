/*
 * Exercises the UGC screens end to end under Robolectric. Each test opens a page through the
 * UGCApi router service from a throwaway host activity, builds the activity the service started,
 * drives its views and dialogs, and checks the outcome against the in-process backend over raw
 * HTTP. Sign-in runs before each test: it logs in by phone code, stores the guid and key in
 * LoginServerConfig, and clears RetrofitFactory's built instances so that the app's own calls
 * carry the new headers. The test's own setup and verification requests go through the static
 * client, with headers added by signed(). host() must be called before open(), because open()
 * reads the host's next started intent.
 */
package com.ixlefen.dreamer.ugc;

import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static com.ixlefen.dreamer.feed.FeedHomeTest.find;
import static com.ixlefen.dreamer.feed.FeedHomeTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.common.net.RetrofitFactory;
import com.ixlefen.dreamer.helper.net.RequestHeaderInterceptor;
import com.ixlefen.dreamer.ugc.api.UGCApi;
import com.ixlefen.dreamer.ugc.impl.R;
import com.ixlefen.dreamer.ugc.impl.story.StoryDetailViewModel;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.qq.reader.login.client.impl.PhoneCodeLoginTest;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Stories, dreams and comments through the UGC provider, as the links and the JS bridge open
 * them, for a user signed in with a phone: a story is written and published, its detail takes two
 * comments and refuses an empty one, it is edited from its detail, one's own is deleted from its detail (another's
 * is refused), and a saved memory's detail shows its chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class UgcJobsTest {
    /**
     * Serves only the test's own requests; headers are added to each request by signed(), not by
     * an interceptor.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private Application app;
    private String base;
    private String guid;
    private String key;
    /**
     * open() reads the next started intent from this activity. host() replaces it, and a test sets
     * it to a detail page to catch an activity that page starts.
     */
    private Activity host;

    @Before
    public void signIn() throws Exception {
        signIn("13900005555");
    }

    /**
     * A test may call this again to switch users. Each run takes the base URL from
     * DreamerBackend.start() and overwrites guid and key, so later raw and app requests use the
     * new login.
     */
    private void signIn(String phone) throws Exception {
        DreamerBackend server = DreamerBackend.start();
        base = server.baseUrl();
        app = ApplicationProvider.getApplicationContext();
        PhoneCodeLoginTest.initApp(); // as the application's start does
        JsonObject sent = call(new Request.Builder().url(base + "account/sendPhoneCode")
                .post(new FormBody.Builder().add("phone", phone).build()));
        JsonObject login = call(new Request.Builder().url(base + "account/phoneLogin")
                .post(new FormBody.Builder().add("phonekey", sent.get("sessionKey").getAsString()).add("phone", phone)
                        .add("phonecode", server.lastPhoneCode(phone)).build()));
        guid = login.get("ywGuid").getAsString();
        key = login.get("ywKey").getAsString();
        // What the phone login leaves behind, and the app's request headers built from it.
        LoginServerConfig.setLoginKey(key);
        LoginServerConfig.setLoginUin(guid);
        LoginServerConfig.setLoginType(51);
        // Clears RetrofitFactory's private retrofit and okHttpClient fields so they are not reused
        // from an earlier sign-in; whatever is built afterwards gets the RequestHeaderInterceptor
        // from the config set next.
        for (String name : new String[]{"retrofit", "okHttpClient"}) {
            Field field = RetrofitFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(RetrofitFactory.INSTANCE, null);
        }
        RetrofitFactory.INSTANCE.setConfig(() -> List.of(new RequestHeaderInterceptor()));
    }

    @Test
    public void storyIsWrittenConfirmedAndPublished() throws Exception {
        String characterId = firstCharacterId();
        YWRouter.getService(UGCApi.class).openStoryCreate(host(), characterId, 1);
        Activity page = open();
        ((EditText) page.findViewById(R.id.title_et)).setText("雨夜来信");
        ((EditText) page.findViewById(R.id.body_et)).setText("雨下了一整夜，你在旧书店门口等一封迟到的信。");
        ((EditText) page.findViewById(R.id.prologue_et)).setText("你终于来了");
        screen(page.getWindow().getDecorView(), "ugc_story_create");
        // With all three fields filled, this click opens the confirm dialog, and confirming it
        // submits the story and finishes the page.
        page.findViewById(R.id.prompt_title_tv).performClick();
        DialogFragment confirm = waitForDialog((FragmentActivity) page, "StoryCreateConfirmDialog");
        screen(confirm.requireDialog().getWindow().getDecorView(), "ugc_story_create_confirm");
        confirm.requireView().findViewById(R.id.tv_confirm).performClick();
        waitFor(page::isFinishing);
        // Success is checked on the server: the first entry in the signed-in user's myStory list
        // must carry the title typed above.
        JsonObject mine = call(signed(base + "xxsy/im/characterDiscovery/myStory")).getAsJsonObject("data");
        assertEquals("雨夜来信", mine.getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void storyDetailTakesTwoCommentsAndRefusesAnEmptyOne() throws Exception {
        // The story is created over raw HTTP, so its detail page opens with no comments.
        String storyId = postStory("星河旅人", "在星河尽头的车站，你遇见了一位迷路的旅人。");

        YWRouter.getService(UGCApi.class).openStoryDetail(host(), storyId, false, false, 1);
        FragmentActivity detail = (FragmentActivity) open();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> find(root, "在星河尽头") != null);
        // With no comment yet the reply button opens the editor; after one it opens the comment sheet.
        detail.findViewById(R.id.vc_story_detail_reply_story).performClick();
        publish(detail, "第一条评论");
        waitFor(() -> find(root, "第一条评论") != null);
        detail.findViewById(R.id.vc_story_detail_reply_story).performClick();
        // This second click reaches the sheet rather than the editor because a comment now exists;
        // the sheet's input then opens the editor that publish() waits for.
        DialogFragment sheet = waitForDialog(detail, "CommentListSheet");
        View sheetRoot = sheet.requireDialog().getWindow().getDecorView();
        sheetRoot.findViewById(R.id.vc_story_comments_input_view).performClick();
        publish(detail, "第二条评论");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the sheet reloads its list 200 ms later
        // The search is scoped to the sheet's own view tree, so both texts must appear in its
        // reloaded list and not just on the detail page behind it.
        waitFor(() -> find(sheetRoot, "第二条评论") != null && find(sheetRoot, "第一条评论") != null);
        screen(root, "ugc_story_detail");
        screen(sheetRoot, "ugc_story_comments");

        sheetRoot.findViewById(R.id.vc_story_comments_input_view).performClick();
        DialogFragment editor = waitForDialog(detail, "CommentEditorDialog");
        ((EditText) editor.requireView().findViewById(R.id.vc_create_comment_input_view)).setText("   ");
        editor.requireView().findViewById(R.id.vc_create_comment_publish).performClick();
        // Idling the main looper lets any dismissal the click queued run before the editor is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("editor stays open", editor.isAdded());
        // Asks the server directly, with the story as the resource and the same ugcType the app
        // posts with, so the count does not depend on what the UI shows.
        JsonObject listReq = new JsonObject();
        listReq.addProperty("resourceId", storyId);
        listReq.addProperty("ugcType", 214);
        assertEquals(2, call(signed(base + "im/character/comment/list")
                .post(RequestBody.create(listReq.toString(), okhttp3.MediaType.get("application/json"))))
                .getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void storyDetailWithThreeCommentsShowsEachAndOneRowForAll() throws Exception {
        String storyId = postStory("星河旅人", "在星河尽头的车站，你遇见了一位迷路的旅人。");
        // All three comments are created on the server, each with a single content unit, before
        // the detail page opens, so the page loads them with the story.
        for (String text : new String[]{"第一条评论", "第二条评论", "第三条评论"}) {
            JsonObject unit = new JsonObject();
            unit.addProperty("context", text);
            com.google.gson.JsonArray units = new com.google.gson.JsonArray();
            units.add(unit);
            JsonObject comment = new JsonObject();
            comment.addProperty("ugcType", 214);
            comment.addProperty("resourceId", storyId);
            comment.add("contextUnitList", units);
            assertEquals(0, call(signed(base + "im/character/comment/create")
                    .post(RequestBody.create(comment.toString(), okhttp3.MediaType.get("application/json"))))
                    .get("code").getAsInt());
        }

        YWRouter.getService(UGCApi.class).openStoryDetail(host(), storyId, false, false, 1);
        FragmentActivity detail = (FragmentActivity) open();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> find(root, "在星河尽头") != null);
        // Once the story content is shown, each of the three texts must already be in the view
        // tree without scrolling.
        for (String text : new String[]{"第一条评论", "第二条评论", "第三条评论"}) {
            assertNotNull(text, find(root, text));
        }
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(R.id.vc_story_detail_recycler_view);
        // Scrolling to the last adapter position brings up the row that covers all comments, and
        // its label must carry the count 3.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> find(root, "全部3条评论") != null);
    }

    @Test
    public void storyIsEditedFromItsDetail() throws Exception {
        String storyId = postStory("星河旅人", "在星河尽头的车站，你遇见了一位迷路的旅人。");
        YWRouter.getService(UGCApi.class).openStoryDetail(host(), storyId, false, false, 1);
        FragmentActivity detail = (FragmentActivity) open();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> find(root, "在星河尽头") != null);
        detail.findViewById(R.id.vc_story_detail_more).performClick();
        DialogFragment sheet = waitForDialog(detail, "StoryOperationSheet");
        ((View) find(sheet.requireDialog().getWindow().getDecorView(), "编辑").getParent()).performClick();
        // The detail page starts the edit page, so host becomes the detail page and open() reads
        // that page's next started intent.
        host = detail;
        FragmentActivity editor = (FragmentActivity) open();
        EditText title = editor.findViewById(R.id.title_et);
        // The title must hold the story's current title before anything changes; otherwise the
        // edit would race the page's own load.
        waitFor(() -> title.getText().toString().equals("星河旅人"));
        editor.findViewById(R.id.prompt_title_tv).performClick();
        // Submitting with nothing changed is refused with a toast, so the test then changes the
        // title and submits again.
        assertEquals("请在修改内容后提交", text(ShadowToast.getLatestToast().getView()));
        title.setText("星河归人");
        screen(editor.getWindow().getDecorView(), "ugc_story_edit");
        editor.findViewById(R.id.prompt_title_tv).performClick();
        DialogFragment confirm = waitForDialog(editor, "StoryCreateConfirmDialog");
        confirm.requireView().findViewById(R.id.tv_confirm).performClick();
        waitFor(editor::isFinishing);
        // After the editor finishes, the detail page still open behind it must show the new title.
        waitFor(() -> find(root, "星河归人") != null);
    }

    @Test
    public void ownStoryIsDeletedFromItsDetailAndAnothersIsRefused() throws Exception {
        // The first story belongs to the first user. Signing in with a second phone makes the rest
        // of the test act as a different user, who owns only the second story.
        String others = postStory("星河旅人", "在星河尽头的车站，你遇见了一位迷路的旅人。");
        signIn("13900005556");
        String mine = postStory("雨夜来信", "雨下了一整夜，你在旧书店门口等一封迟到的信。");
        YWRouter.getService(UGCApi.class).openStoryDetail(host(), mine, false, false, 1);
        FragmentActivity detail = (FragmentActivity) open();
        waitFor(() -> find(detail.getWindow().getDecorView(), "雨下了一整夜") != null);
        detail.findViewById(R.id.vc_story_detail_more).performClick();
        DialogFragment sheet = waitForDialog(detail, "StoryOperationSheet");
        ((View) find(sheet.requireDialog().getWindow().getDecorView(), "删除").getParent()).performClick();
        DialogFragment confirm = waitForDialog(detail, "deleteStory");
        confirm.requireView().findViewById(R.id.vc_alert_dialog_confirm).performClick();
        waitFor(detail::isFinishing);
        // After deletion, the server's detail lookup for the story returns code 11025 instead of
        // 0.
        assertEquals(11025, call(signed(base + "im/character/story/detail?storyId=" + mine)).get("code").getAsInt());

        // another's story, deleted with the same request from its detail page: refused
        YWRouter.getService(UGCApi.class).openStoryDetail(host(), others, false, false, 1);
        FragmentActivity page = (FragmentActivity) open();
        waitFor(() -> find(page.getWindow().getDecorView(), "在星河尽头") != null);
        StoryDetailViewModel model = new ViewModelProvider(page).get(StoryDetailViewModel.class);
        // The ugcId comes from the detail the page has already loaded, so deleteStory receives the
        // same ids the page holds for the other user's story.
        LiveData<NetResult<Object>> refused = model.deleteStory(others, model.getStoryDetailLiveData().getValue().getData().getUgcId());
        waitFor(() -> refused.getValue() != null);
        assertEquals("只能删除自己的小剧场", refused.getValue().getMsg());
        // The other user's story still resolves with code 0, so the refusal left it in place.
        assertEquals(0, call(signed(base + "im/character/story/detail?storyId=" + others)).get("code").getAsInt());
    }

    @Test
    public void dreamDetailShowsTheSavedMemory() throws Exception {
        // The room's roomId links the memory book to the chat with the first character.
        JsonObject room = call(signed(base + "xxsy/im/characterChat/initAndGetRoomInfoForward?characterIds="
                + firstCharacterId())).getAsJsonObject("data").getAsJsonObject("singleData");
        // The memory carries a single message line, and the dream detail must render both that
        // line's text and the memory's title.
        JsonObject memory = new JsonObject();
        memory.addProperty("imRoomId", room.get("roomId").getAsString());
        memory.addProperty("title", "车站的约定");
        memory.addProperty("visible", 1);
        JsonObject line = new JsonObject();
        line.addProperty("senderType", 1);
        line.addProperty("text", "明天见，在老地方");
        line.addProperty("senderUserName", "我");
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        lines.add(line);
        memory.add("msgList", lines);
        String memoryId = call(signed(base + "xxsy/im/characterChat/createMemoryBook")
                .post(RequestBody.create(memory.toString(), okhttp3.MediaType.get("application/json"))))
                .getAsJsonObject("data").get("memoryBookId").getAsString();

        YWRouter.getService(UGCApi.class).openDreamDetail(host(), memoryId, null, false, false);
        Activity detail = open();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> find(root, "明天见，在老地方") != null);
        assertNotNull(find(root, "车站的约定"));
        screen(root, "ugc_dream_detail");
    }

    /** Writes a comment in the editor just opened and waits until it is published and the editor closed. */
    private static void publish(FragmentActivity detail, String text) throws Exception {
        DialogFragment editor = waitForDialog(detail, "CommentEditorDialog");
        ((EditText) editor.requireView().findViewById(R.id.vc_create_comment_input_view)).setText(text);
        editor.requireView().findViewById(R.id.vc_create_comment_publish).performClick();
        // Publishing is finished once the editor's tag is gone from the fragment manager; if the
        // text were rejected, the editor would stay and this wait would time out.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("CommentEditorDialog") == null);
    }

    /**
     * Creates a story over raw HTTP as the signed-in user for the first square character, with
     * empty hideSettings and prologue and visibleType 1, and returns its storyId.
     */
    private String postStory(String title, String content) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("characterId", firstCharacterId());
        req.addProperty("title", title);
        req.addProperty("content", content);
        req.addProperty("hideSettings", "");
        req.addProperty("prologue", "");
        req.addProperty("visibleType", 1);
        return call(signed(base + "im/character/story/createOrEdit")
                .post(RequestBody.create(req.toString(), okhttp3.MediaType.get("application/json"))))
                .getAsJsonObject("data").get("storyId").getAsString();
    }

    /** The page the links are followed from. */
    private Activity host() {
        // Builds a fresh, fully set-up FragmentActivity on each call and stores it in host, so
        // open() sees only what this new host starts.
        return host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Builds the page that the provider just started, from the intent it started it with. */
    @SuppressWarnings("unchecked")
    private Activity open() throws Exception {
        // Robolectric removes the intent once it is read, so each started page can be opened only
        // once.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("a page was opened", intent);
        // The page class is loaded by name from the intent's component and built with that same
        // intent, so the page sees the extras the provider put in.
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static DialogFragment waitForDialog(FragmentActivity activity, String tag) throws Exception {
        // If the dialog never appears, the latest toast's text is added to the failure, because a
        // refused action in these pages shows up as a toast.
        try {
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        } catch (AssertionError e) {
            android.widget.Toast toast = ShadowToast.getLatestToast();
            throw new AssertionError(tag + " not shown; last toast: "
                    + (toast == null ? null : text(toast.getView())), e);
        }
        // Idling after the fragment is found lets its view and dialog get created before the
        // caller uses requireView or requireDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String firstCharacterId() throws Exception {
        // No login headers are sent here; the first character listed on the discovery square is
        // used.
        return call(new Request.Builder().url(base + "xxsy/im/characterDiscovery/square")).getAsJsonObject("data")
                .getAsJsonObject("character").getAsJsonArray("list").get(0).getAsJsonObject()
                .get("characterId").getAsString();
    }

    private Request.Builder signed(String url) {
        // Adds the current login's headers by hand to the test's own requests that must act as the
        // signed-in user; after a second sign-in they carry the new user.
        return new Request.Builder().url(url).header("ywGuid", guid).header("ywKey", key);
    }

    private static JsonObject call(Request.Builder request) throws Exception {
        // Runs the request on the calling thread and parses the body as a JSON object; a body that
        // is not an object throws.
        return JsonParser.parseString(HTTP.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }

    private static String text(View view) {
        // Collects text depth-first: a TextView returns its own text, a ViewGroup returns its
        // children's text joined together, and any other view returns an empty string, so a
        // toast's whole view reads as one string.
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(text(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
