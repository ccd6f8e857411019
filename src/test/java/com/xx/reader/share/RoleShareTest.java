package com.xx.reader.share;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.activity.ComponentActivity;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixlefen.baseutil.livedatabus.LiveDataBus;
import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.share.api.ShareApi;
import com.ixlefen.dreamer.share.api.ShareChannel;
import com.ixlefen.dreamer.share.api.ShareImageObject;
import com.ixlefen.dreamer.share.api.ShareResultCallback;
import com.ixlefen.dreamer.common.wx.WXApiManager;
import com.ixlefen.dreamer.share.impl.ShareDelegateActivity;
import com.ixlefen.dreamer.share.impl.WeiboShareHandler;
import com.qq.reader.common.Init;
import com.ixlefen.dreamer.wxapi.WXEntryActivity;
import com.qq.reader.login.client.impl.PhoneCodeLoginTest;
import com.qq.reader.login.client.impl.XXLoginActivity;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.xx.reader.ugc.role.bean.RoleChatShareBean;
import com.xx.reader.virtualcharacter.bean.SingleMemoryBean;
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sharing a chat as a poster: the chat's share action opens the poster page, which renders the messages and
 * saves the poster image, which its save item puts in the gallery; tapping QQ hands that image to QQ (the SDK
 * stand-in's request), and QQ's answer closes the page. The other apps' answers reach the share's caller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class RoleShareTest {

    /**
     * FileProvider keeps the roots of the first test's directories in a static cache, and the WeChat and Weibo SDK
     * objects are kept with the first test's application; each test has new ones.
     */
    @Before
    public void forgetTheEarlierTestsApplication() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (Field api : new Field[]{WXApiManager.class.getDeclaredField("wxApi"), WeiboShareHandler.class.getDeclaredField("sdkInstance")}) {
            api.setAccessible(true);
            api.set(null, null);
        }
    }

    @Test
    public void chatPosterIsSavedToTheGalleryAndHandedToQQ() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app); // as the application's start does
        KVStorage.init(app);
        YWRouter.init(app, true);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        Activity chat = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        List<SingleMemoryBean> messages = List.of(new SingleMemoryBean(null, "我", "今晚的月亮好圆", true),
                new SingleMemoryBean(null, "林夕", "那我们去海边看吧", false));
        RoleShareUtil.INSTANCE.shareChat(chat, new RoleChatShareBean(messages, null, "https://example.invalid/c/1",
                "林夕", "c1", List.of(new XxChatCharacterBean("c1", "林夕", null, null, null, 1, null, null, false)), 0));
        Intent poster = shadowOf(chat).getNextStartedActivity();
        RoleShareActivity page = Robolectric.buildActivity(RoleShareActivity.class, poster).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        File saved = RoleShareUtil.getShareFile("xx_vc_chat_screenshot");
        long end = System.currentTimeMillis() + 10_000;
        while (!(saved.exists() && saved.length() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull("poster saved", image);
        screen(page, "role_share_poster");

        ViewGroup channels = page.findViewById(R.id.share_way_layout);
        channels.getChildAt(0).performClick(); // save the poster to the gallery
        waitFor(() -> Boolean.TRUE.equals(LiveDataBus.getInstance()
                .with("virtual_character:chat_exit_message_select_event", Boolean.class).getValue()));
        channels.getChildAt(4).performClick(); // save, Weibo, WeChat, Moments, QQ, QZone
        Intent delegate = shadowOf(page).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(ShareDelegateActivity.class, delegate).setup().get();
        Intent toQQ = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals(saved.getPath(), toQQ.getStringExtra("imageLocalUrl"));

        shadowOf(share).receiveResult(toQQ, Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());
        assertTrue("the poster page closes once the share is answered", page.isFinishing());
    }

    /**
     * The share service: the answers of Weibo, QZone and WeChat (to a chat or to Moments, through the app's
     * WXEntryActivity, whose broadcast ends the share) each reach the caller's callback through the share page.
     */
    @Test
    public void eachAppsAnswerReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        KVStorage.init(app);
        YWRouter.init(app, true);
        for (String other : new String[]{"com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = other;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        RoleShareUtil.saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "channel_share");
        ShareImageObject image = new ShareImageObject();
        image.setImagePath(RoleShareUtil.getShareFile("channel_share").getPath());
        Activity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        StringBuilder heard = new StringBuilder();
        ShareResultCallback callback = new ShareResultCallback() {
            public void onCancel() {
                heard.append("cancel ");
            }

            public void onSuccess(ShareChannel channel) {
                heard.append("success ");
            }

            public void onError(int code, String message) {
                heard.append("error ");
            }
        };
        ShareApi shareApi = ARouter.getInstance().navigation(ShareApi.class);

        shareApi.share(host, ShareChannel.SINA_WEIBO, image, callback);
        ActivityController<ShareDelegateActivity> weibo = Robolectric.buildActivity(ShareDelegateActivity.class,
                started(ShareDelegateActivity.class)).setup();
        Intent toWeibo = shadowOf(weibo.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        shadowOf(weibo.get()).receiveResult(toWeibo, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertTrue(weibo.get().isFinishing());
        weibo.pause().stop().destroy();

        shareApi.share(host, ShareChannel.QQ_ZONE, image, callback);
        ActivityController<ShareDelegateActivity> qzone = Robolectric.buildActivity(ShareDelegateActivity.class,
                started(ShareDelegateActivity.class)).setup();
        Intent toQZone = shadowOf(qzone.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq.publishToQzone", toQZone.getAction());
        shadowOf(qzone.get()).receiveResult(toQZone, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertTrue(qzone.get().isFinishing());
        qzone.pause().stop().destroy();

        for (ShareChannel wechat : new ShareChannel[]{ShareChannel.WECHAT_SESSION, ShareChannel.WECHAT_TIMELINE}) {
            shareApi.share(host, wechat, image, callback);
            ActivityController<ShareDelegateActivity> share = Robolectric.buildActivity(ShareDelegateActivity.class,
                    started(ShareDelegateActivity.class)).setup();
            Activity entry = Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(entry.isFinishing() && share.get().isFinishing());
            share.pause().stop().destroy();
        }
        assertEquals("success success cancel cancel ", heard.toString());
    }

    /**
     * Two shares to Moments, the second started while the first share page is still open: when WeChat confirms
     * the second, its caller hears a success on Moments, even though the first page is closed in between.
     */
    @Test
    public void momentsShareConfirmedByWeChatReachesItsCallerAsMoments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        KVStorage.init(app);
        YWRouter.init(app, true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        RoleShareUtil.saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "moments_share");
        ShareImageObject image = new ShareImageObject();
        image.setImagePath(RoleShareUtil.getShareFile("moments_share").getPath());
        Activity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ShareApi shareApi = ARouter.getInstance().navigation(ShareApi.class);
        StringBuilder first = new StringBuilder();
        StringBuilder second = new StringBuilder();

        shareApi.share(host, ShareChannel.WECHAT_TIMELINE, image, heardBy(first));
        ActivityController<ShareDelegateActivity> firstPage = Robolectric.buildActivity(ShareDelegateActivity.class,
                started(ShareDelegateActivity.class)).setup();
        started(WXEntryActivity.class); // WeChat has not answered the first share yet
        shareApi.share(host, ShareChannel.WECHAT_TIMELINE, image, heardBy(second));
        ActivityController<ShareDelegateActivity> secondPage = Robolectric.buildActivity(ShareDelegateActivity.class,
                started(ShareDelegateActivity.class)).setup();
        Intent answer = started(WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0); // WeChat: shared
        firstPage.pause().stop().destroy();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(secondPage.get().isFinishing());
        assertEquals("success WECHAT_TIMELINE ", second.toString());
        assertEquals("", first.toString());
    }

    private static ShareResultCallback heardBy(StringBuilder heard) {
        return new ShareResultCallback() {
            public void onCancel() {
                heard.append("cancel ");
            }

            public void onSuccess(ShareChannel channel) {
                heard.append("success ").append(channel).append(' ');
            }

            public void onError(int code, String message) {
                heard.append("error ");
            }
        };
    }

    /** WeChat's answer to a login reaches the login page through WXEntryActivity's broadcast: after a cancel it asks again. */
    @Test
    public void wechatLoginAnswerReachesTheLoginPage() throws Exception {
        Init.init(RuntimeEnvironment.getApplication()); // as the application's start does
        Activity main = PhoneCodeLoginTest.startApp();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Thread.sleep(2000); // the login client opens its page at most once in two seconds (wall clock)
        LoginManager.login(main, null);
        Activity login = Robolectric.buildActivity(XXLoginActivity.class, started(XXLoginActivity.class)).setup().get();
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.login_wx).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup(); // WeChat: cancelled
        for (int i = 0; i < 20; i++) { // the page hears the answer on the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        login.findViewById(R.id.login_wx).performClick(); // asks again only once the first answer was heard
        assertNotNull(started(WXEntryActivity.class));
    }

    /** The latest start of the page, passing over the other apps' requests before it; null when there is none. */
    private static Intent started(Class<? extends Activity> page) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !page.getName().equals(next.getComponent().getClassName())));
        return next;
    }
}
