package com.ixlefen.dreamer.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.ixlefen.dreamer.feed.impl.home.FeedFragment;
import com.ixlefen.dreamer.ugc.api.UGCInterface;
import com.ixlefen.dreamer.ugc.api.data.LikeReq;
import com.ixlefen.dreamer.ugc.impl.story.CreateStoryReq;
import com.ixlefen.dreamer.ugc.impl.story.StoryInterface;
import com.xx.reader.appconfig.FlavorConfig;

import java.io.File;
import java.io.FileOutputStream;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The FEED tab against the server replacement: a story the user posted shows as a card, and another
 * user's like on it shows in the unread row.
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

    @Test
    public void feedShowsPostedStoryAndUnreadLike() throws Exception {
        // The application's start gives the key-value store its context.
        KVStorage.init(RuntimeEnvironment.getApplication());
        Interceptor owner = signIn("13900002222");
        // The app's request-header interceptor adds the signed-in user's guid and key to each call.
        RetrofitFactory.INSTANCE.setConfig(() -> List.of(owner));
        Retrofit app = RetrofitFactory.INSTANCE.getRetrofit();
        String characterId = JsonParser.parseString(PLAIN.newCall(new Request.Builder()
                        .url(FlavorConfig.serverUrl + "xxsy/im/characterDiscovery/square").build()).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("characterId").getAsString();
        CreateStoryReq req = new CreateStoryReq(null, characterId, "雨夜来信", "一起寻找丢失的信", null, "你来了", 1);
        NetResult<Object> created = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> app.create(StoryInterface.class).createOrEditStory(req, c));
        String storyId = String.valueOf(((Map<?, ?>) created.getData()).get("storyId"));

        Retrofit other = new Retrofit.Builder().baseUrl(FlavorConfig.serverUrl)
                .client(PLAIN.newBuilder().addInterceptor(signIn("13900003333")).build())
                .addConverterFactory(GsonConverterFactory.create()).build();
        LikeReq like = new LikeReq();
        like.setOperateType(3);
        like.setResourceId(storyId);
        like.setBusinessType(214);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> other.create(UGCInterface.class).likeComment(like, c));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedFragment()).commitNow();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 50 && (find(root, "雨夜来信") == null || find(root, "赞了你") == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        screen(root, "feed-home");
        assertTrue("story card", find(root, "雨夜来信") != null);
        assertTrue("unread row", find(root, "赞了你") != null);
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

    static TextView find(View view, String part) {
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

    static void screen(View root, String name) throws Exception {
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
