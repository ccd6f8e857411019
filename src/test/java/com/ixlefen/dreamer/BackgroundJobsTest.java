package com.ixlefen.dreamer;

import static com.ixlefen.dreamer.mineimpl.MineJobsTest.waitFor;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.findText;
import static com.ixlefen.dreamer.mineimpl.MineTabTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.dreamer.app.DreamerApplication;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.bubble.BubbleFileUtil;
import com.ixlefen.dreamer.bubble.BubbleMemoryUtil;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.common.typeface.TypefaceUtil;
import com.ixlefen.dreamer.common.typeface.widget.HanYiTextView;
import com.ixlefen.dreamer.common.typeface.widget.SourceHanTextView;
import com.ixlefen.dreamer.cosimpl.CosManager;
import com.ixlefen.dreamer.launch.SplashActivity;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXProfileSettingActivity;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.ixlefen.dreamer.main.MainTabView;
import com.ixlefen.push.YWPushSDK;
import com.xx.reader.api.bean.bubble.BubbleInfo;
import com.xx.reader.api.bean.main.MainTab;
import com.xx.reader.virtualcharacter.ui.square.CharacterSquareFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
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
 * and alias, a pushed message shown as a notification whose tap opens its page, the OAID and the attribution link taken once,
 * the bubble package in use downloaded and unpacked, the font archives unpacked, an image uploaded to object storage,
 * and the cloud config's switches applied to the screens.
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
        // the start exchanged the device-id token for the device's ids, so the registration id reached the server under its qimei
        String qimei = waitFor(() -> GlobalConfig.getQimei16().isEmpty() ? null : GlobalConfig.getQimei16());
        assertTrue(waitFor(() -> server.pushTokens(qimei)).contains(JPushInterface.getRegistrationID(app)));
        // the tag set reached the push server as its tags, not as one string of the set
        assertEquals(JPushInterface.getTags(app), waitFor(() -> serverTags(YWPushSDK.getQimei())));

        String raw = new JSONObject().put("qqaction", "bookqurl").put("title", "新消息").put("message", "小鹿回复了你")
                .put("qurl", "ywdreamer://nativepage/home/mine").toString();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", new JSONObject().put("rawContent", raw).toString()));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = waitFor(() -> notifications.size() > 0 ? notifications.getAllNotifications().get(0) : null);
        assertEquals("新消息", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("小鹿回复了你", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("active", shown.getChannelId());

        // tapped: its own intent opens the qurl's page through the splash and the main screen
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        shown.contentIntent.send();
        Intent toSplash = shadowOf(app).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Intent page = waitFor(() -> started(app, "bundle_key_default_tab_key"));
        assertEquals(MainTab.MINE.getKey(), page.getStringExtra("bundle_key_default_tab_key"));

        // a notification the push service showed itself, tapped: the app's receiver opens the splash on its qurl
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", new JSONObject().put("rawContent", raw).toString()));
        Intent opened = waitFor(() -> started(app, SplashActivity.class));
        assertEquals("ywdreamer://nativepage/home/mine", opened.getDataString());
    }

    @Test
    public void theLaunchFetchesTheOaidAndTheMainScreenTakesTheDevicesAttributionLinkOncePerInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);
        ((DreamerApplication) app).initAfterAcceptAgreement(); // as the splash does
        String oaid = waitFor(() -> GlobalConfig.getOaid().isEmpty() ? null : GlobalConfig.getOaid());
        String qurl = "ywdreamer://webpage/" + server.baseUrl() + "h5/bridge";
        server.attributeDeepLink(oaid, qurl); // an ad click on this device before the install

        Robolectric.buildActivity(MainActivity.class).setup(); // asks for the device's link, keeps it for the login gate, removes it
        waitFor(() -> attributed(oaid) == null ? true : null);
        server.attributeDeepLink(oaid, qurl);
        Robolectric.buildActivity(MainActivity.class).setup(); // a later start does not ask again
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(qurl, attributed(oaid));
    }

    private static String attributed(String device) {
        try {
            String reply = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "user/im/attribution/getDeepLink")
                    .header("oaid", device).build()).execute().body().string();
            JsonElement link = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("deepLink");
            return link == null || link.isJsonNull() ? null : link.getAsJsonObject().get("qurl").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theFontArchivesAreUnpackedWhenTheMainScreenIsIdleAndTheirViewsUseThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup(); // its first idle moment schedules the unzip
        for (int i = 0; i < 100 && !new File(TypefaceUtil.buildFontPath("102")).exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Typeface hanYi = waitFor(() -> usable(new HanYiTextView(app).getTypeface()));
        Typeface sourceHan = waitFor(() -> usable(new SourceHanTextView(app).getTypeface()));
        assertNotEquals(hanYi, sourceHan);
    }

    /** The tags the push server keeps for the device: an empty tag change answers them. */
    private static Set<String> serverTags(String qimei) {
        try {
            String change = new JSONObject().put("qimei", qimei).put("tag", new JSONArray()).toString();
            String body = new JSONObject().put("reports", Base64.getEncoder().encodeToString(change.getBytes("UTF-8"))).toString();
            String reply = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "submit/setTag")
                    .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().body().string();
            Set<String> tags = new HashSet<>();
            JsonParser.parseString(reply).getAsJsonObject().get("tag").getAsJsonArray().forEach(t -> tags.add(t.getAsString()));
            return tags.isEmpty() ? null : tags;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next started activity's intent if it carries this extra (others started before it are passed over). */
    private static Intent started(Application app, String extra) {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getStringExtra(extra) == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** The next started activity's intent if it opens this page (others started before it are passed over). */
    private static Intent started(Application app, Class<?> page) {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(page.getName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static Typeface usable(Typeface typeface) {
        return typeface == null || typeface == Typeface.DEFAULT ? null : typeface;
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
    public void theCloudConfigsSwitchesReachTheScreensThatReadThem() {
        server.setLaunchConfig("safetySwitch", "1");
        server.setLaunchConfig("appColorGreySwitch", "1");
        server.setLaunchConfig("chatTransferSwitch", "1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // it asks for the config on resume
            LinearLayout tabs = main.findViewById(R.id.main_tab_layout);
            waitFor(() -> tabs.getChildCount() == 3 ? true : null); // safety: the feed tab is taken off
            for (int i = 0; i < 3; i++) {
                assertNotEquals(MainTab.FEED.getKey(), ((MainTabView) tabs.getChildAt(i)).getKey());
            }
            Fragment square = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CharacterSquareFragment).findFirst().get();
            assertEquals(View.LAYER_TYPE_HARDWARE, square.getView().getLayerType()); // grey mode: drawn through a grey layer
            Activity settings = Robolectric.buildActivity(XXProfileSettingActivity.class).setup().get();
            assertNotNull(waitFor(() -> findText(settings.getWindow().getDecorView(), "恢复迁移聊天记录")));
        } finally {
            server.setLaunchConfig("safetySwitch", "0");
            server.setLaunchConfig("appColorGreySwitch", "0");
            server.setLaunchConfig("chatTransferSwitch", "0");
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
