package com.ixlefen.dreamer;

import static com.ixlefen.dreamer.mineimpl.MineJobsTest.waitFor;
import static com.ixlefen.dreamer.mineimpl.MineTabTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.bubble.BubbleFileUtil;
import com.ixlefen.dreamer.bubble.BubbleMemoryUtil;
import com.ixlefen.dreamer.cosimpl.CosManager;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.ixlefen.dreamer.main.MainTabView;
import com.xx.reader.api.bean.bubble.BubbleInfo;
import com.xx.reader.api.bean.main.MainTab;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Background jobs under the app, after the agreement and a login through the main screen's gate: push registration
 * and alias, a pushed message shown as a notification, the bubble package in use downloaded and unpacked,  an image
 * uploaded to object storage, and the cloud config's safety switch applied to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundJobsTest {
    private static DreamerBackend server;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    @Test
    public void launchRegistersPushLoginBindsTheAliasAndAPushedMessageIsNotified() throws Exception {
        signIn("13900005551");
        Application app = RuntimeEnvironment.getApplication();
        String guid = LoginManager.getCurrentUser().getGuid();
        waitFor(() -> guid.equals(JPushInterface.getAlias(app)) ? true : null);
        assertTrue(JPushInterface.getTags(app).contains("1.0.03.888")); // tags are set once registration succeeded

        String raw = new JSONObject().put("qqaction", "bookqurl").put("title", "新消息").put("message", "小鹿回复了你")
                .put("qurl", "ywdreamer://nativepage/home/mine").toString();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", new JSONObject().put("rawContent", raw).toString()));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = waitFor(() -> notifications.size() > 0 ? notifications.getAllNotifications().get(0) : null);
        assertEquals("新消息", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("小鹿回复了你", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("active", shown.getChannelId());
    }

    @Test
    public void theBubbleInUseIsDownloadedAndUnpackedWhereTheChatReadsIt() throws Exception {
        signIn("13900005552");
        JsonObject order = call("pay/placeOrder", new FormBody.Builder().add("amount", "6").add("channelId", "2"));
        assertTrue(server.payOrder(order.get("orderId").getAsString()));
        JsonObject bought = call("im/business/goods/purchase", new FormBody.Builder().add("goodsId", "52011").add("num", "1"));
        call("im/business/goods/use", new FormBody.Builder().add("propId", bought.getAsJsonArray("propIdList").get(0).getAsString()));

        Robolectric.buildActivity(MainActivity.class).setup(); // a main screen's first idle moment checks the pre-download
        Application app = RuntimeEnvironment.getApplication();
        String zipUrl = server.baseUrl() + "files/bubble/bubble5201.zip";
        File dir = BubbleFileUtil.getBubbleFile(app, "bubble5201_" + YWCommonUtil.md5("bubble5201_" + zipUrl));
        waitFor(() -> new File(dir, "day/01.png").exists() ? true : null);
        assertTrue(new File(dir, "config.json").exists());

        BubbleInfo info = new BubbleInfo("bubble5201", zipUrl);
        BubbleMemoryUtil.INSTANCE.checkBubbleInfo(app, List.of(info), false); // as the chat room does on entry
        List<File> frames = waitFor(info::getPngFileList);
        assertEquals(new File(dir, "day/01.png"), frames.get(0));
    }

    @Test
    public void anImageIsUploadedWithTemporaryKeysAndServedAtTheAnsweredUrl() throws Exception {
        signIn("13900005553");
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "avatar.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        String url = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> CosManager.INSTANCE.uploadToCos(app, 0, "avatar.png", image.getPath(), cont));
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(image.toPath()), stored);
    }

    @Test
    public void theCloudConfigsSafetySwitchTakesTheFeedTabOffTheMainScreen() {
        server.setLaunchConfig("safetySwitch", "1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // it asks for the config on resume
            LinearLayout tabs = main.findViewById(R.id.main_tab_layout);
            waitFor(() -> tabs.getChildCount() == 3 ? true : null);
            for (int i = 0; i < 3; i++) {
                assertNotEquals(MainTab.FEED.getKey(), ((MainTabView) tabs.getChildAt(i)).getKey());
            }
        } finally {
            server.setLaunchConfig("safetySwitch", "0");
        }
    }

    private static JsonObject call(String path, FormBody.Builder form) throws Exception {
        JsonElement data = null;
        for (int i = 0; i < 20 && data == null; i++) { // refused while the login's key renewal lands: again with the new key
            Thread.sleep(i == 0 ? 0 : 500);
            String reply = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build())
                    .header("ywGuid", LoginServerConfig.getLoginUin()).header("ywKey", LoginServerConfig.getLoginKey())
                    .build()).execute().body().string();
            data = JsonParser.parseString(reply).getAsJsonObject().get("data");
        }
        return data.isJsonObject() ? data.getAsJsonObject() : null;
    }
}
