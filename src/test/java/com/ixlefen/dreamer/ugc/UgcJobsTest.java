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
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.net.RetrofitFactory;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.helper.net.RequestHeaderInterceptor;
import com.ixlefen.dreamer.ugc.api.UGCApi;
import com.ixlefen.dreamer.ugc.impl.R;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.ixlefen.ywlogin.HostType;
import com.ixlefen.ywlogin.YWLogin;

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

/**
 * Stories, dreams and comments (issue 13) through the UGC provider, as the links and the JS bridge open
 * them, for a user signed in with a phone: a saved memory's detail shows its chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class UgcJobsTest {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private Application app;
    private String base;
    private String guid;
    private String key;
    private Activity host;

    @Before
    public void signIn() throws Exception {
        DreamerBackend server = DreamerBackend.start();
        base = server.baseUrl();
        app = ApplicationProvider.getApplicationContext();
        AppContext.init(app); // as the application's start does
        KVStorage.init(app);
        YWRouter.init(app, true);
        ContentValues values = new ContentValues();
        values.put("appid", "100");
        values.put("areaid", "2");
        YWLogin.init(app, values, HostType.PTLOGIN);
        String phone = "13900005555";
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
        for (String name : new String[]{"retrofit", "okHttpClient"}) {
            Field field = RetrofitFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(RetrofitFactory.INSTANCE, null);
        }
        RetrofitFactory.INSTANCE.setConfig(() -> List.of(new RequestHeaderInterceptor()));
    }

    @Test
    public void dreamDetailShowsTheSavedMemory() throws Exception {
        JsonObject room = call(signed(base + "xxsy/im/characterChat/initAndGetRoomInfoForward?characterIds="
                + firstCharacterId())).getAsJsonObject("data").getAsJsonObject("singleData");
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

        YWRouter.getService(UGCApi.class).openDreamEditor(host(), memoryId, null, false, false);
        Activity detail = open();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> find(root, "明天见，在老地方") != null);
        assertNotNull(find(root, "车站的约定"));
        screen(root, "ugc_dream_detail");
    }

    /** The page the links are followed from. */
    private Activity host() {
        return host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Builds the page that the provider just started, from the intent it started it with. */
    @SuppressWarnings("unchecked")
    private Activity open() throws Exception {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("a page was opened", intent);
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private String firstCharacterId() throws Exception {
        return call(new Request.Builder().url(base + "xxsy/im/characterDiscovery/square")).getAsJsonObject("data")
                .getAsJsonObject("character").getAsJsonArray("list").get(0).getAsJsonObject()
                .get("characterId").getAsString();
    }

    private Request.Builder signed(String url) {
        return new Request.Builder().url(url).header("ywGuid", guid).header("ywKey", key);
    }

    private static JsonObject call(Request.Builder request) throws Exception {
        return JsonParser.parseString(HTTP.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }
}
