package com.ixlefen.dreamer.feed;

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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.common.net.RetrofitFactory;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.feed.api.IFeedApi;
import com.ixlefen.dreamer.feed.impl.home.FeedFragment;
import com.ixlefen.dreamer.feed.impl.setting.BlockedListActivity;
import com.ixlefen.dreamer.ugc.api.UGCInterface;
import com.ixlefen.dreamer.ugc.api.data.LikeReq;
import com.ixlefen.dreamer.ugc.impl.story.CreateStoryReq;
import com.ixlefen.dreamer.ugc.impl.story.StoryInterface;
import com.xx.reader.appconfig.FlavorConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The FEED tab against the server replacement: cards of posted stories and the unread row, liking from
 * a card, blocking a character and unblocking it in the blocked list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class FeedHomeTest {
    private static final OkHttpClient PLAIN = new OkHttpClient();
    private static DreamerBackend server;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    /** The user the app is signed in as: the app's request-header interceptor sends their guid and key. */
    private static volatile Interceptor user;

    private FragmentActivity activity;
    private View root;

    /** Signs in and posts a public story with this title on the first square character. */
    private String postStory(String phone, String title) throws Exception {
        // The application's start gives the key-value store its context.
        KVStorage.init(RuntimeEnvironment.getApplication());
        user = signIn(phone);
        RetrofitFactory.INSTANCE.setConfig(() -> List.of(chain -> user.intercept(chain)));
        Retrofit app = RetrofitFactory.INSTANCE.getRetrofit();
        String characterId = JsonParser.parseString(PLAIN.newCall(new Request.Builder()
                        .url(FlavorConfig.serverUrl + "xxsy/im/characterDiscovery/square").build()).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("characterId").getAsString();
        CreateStoryReq req = new CreateStoryReq(null, characterId, title, "一起寻找丢失的信", null, "你来了", 1);
        NetResult<Object> created = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> app.create(StoryInterface.class).createOrEditStory(req, c));
        return String.valueOf(((Map<?, ?>) created.getData()).get("storyId"));
    }

    private void openFeed() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedFragment()).commitNow();
        root = activity.getWindow().getDecorView();
    }

    /** Another user likes the story. */
    private static void likeAsOther(String phone, String storyId) throws Exception {
        Retrofit other = new Retrofit.Builder().baseUrl(FlavorConfig.serverUrl)
                .client(PLAIN.newBuilder().addInterceptor(signIn(phone)).build())
                .addConverterFactory(GsonConverterFactory.create()).build();
        LikeReq like = new LikeReq();
        like.setOperateType(3);
        like.setResourceId(storyId);
        like.setBusinessType(214);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> other.create(UGCInterface.class).likeComment(like, c));
    }

    @Test
    public void feedShowsPostedStoryAndUnreadLike() throws Exception {
        likeAsOther("13900003333", postStory("13900002222", "雨夜来信"));
        openFeed();
        assertTrue("story card", waitFor(root, "雨夜来信"));
        assertTrue("unread row", waitFor(root, "赞了你"));
        screen(root, "feed-home");
    }

    @Test
    public void likeFromCardIsCounted() throws Exception {
        postStory("13900006666", "星河旅人");
        openFeed();
        assertTrue(waitFor(root, "星河旅人"));
        find(root, "点赞").performClick();
        assertTrue("liked", waitFor(root, "次赞"));
    }

    @Test
    public void blockFromCardThenUnblockInSettingsList() throws Exception {
        postStory("13900007777", "旧城钟声");
        openFeed();
        assertTrue(waitFor(root, "旧城钟声"));
        View card = find(root, "旧城钟声");
        while (card.findViewById(com.ixlefen.dreamer.feed.R.id.more_iv) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(com.ixlefen.dreamer.feed.R.id.more_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        screen(sheet, "feed-block-sheet");
        find(sheet, "屏蔽\"").performClick();
        for (int i = 0; i < 50 && find(root, "旧城钟声") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNull("blocked card gone", find(root, "旧城钟声"));

        // Settings' feed row opens the blocked list through the feed provider.
        YWRouter.init(RuntimeEnvironment.getApplication(), false);
        YWRouter.getService(IFeedApi.class).openNotificationPage(activity);
        Activity list = Robolectric.buildActivity(BlockedListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View listRoot = list.getWindow().getDecorView();
        assertTrue("blocked row", waitFor(listRoot, "取消屏蔽"));
        screen(listRoot, "feed-blocked-list");
        find(listRoot, "取消屏蔽").performClick();
        for (int i = 0; i < 50 && find(listRoot, "取消屏蔽") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNull("unblocked", find(listRoot, "取消屏蔽"));
    }

    private static boolean waitFor(View root, String text) throws InterruptedException {
        for (int i = 0; i < 50 && find(root, text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return find(root, text) != null;
    }

    /** Signs in with a phone code, as the login code does, and gives the headers the app then sends. */
    private static Interceptor signIn(String phone) throws Exception {
        String base = FlavorConfig.serverUrl;
        JsonObject sent = post(base + "account/sendPhoneCode", new FormBody.Builder().add("phone", phone).build());
        JsonObject login = post(base + "account/phoneLogin", new FormBody.Builder()
                .add("phonekey", sent.get("sessionKey").getAsString()).add("phone", phone)
                .add("phonecode", server.lastPhoneCode(phone)).build());
        return chain -> chain.proceed(chain.request().newBuilder()
                .header("ywGuid", login.get("ywGuid").getAsString())
                .header("ywKey", login.get("ywKey").getAsString()).build());
    }

    private static JsonObject post(String url, FormBody body) throws Exception {
        return JsonParser.parseString(PLAIN.newCall(new Request.Builder().url(url).post(body).build())
                .execute().body().string()).getAsJsonObject();
    }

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
