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
import com.ixlefen.dreamer.share.impl.ShareDelegateActivity;
import com.ixlefen.dreamer.wxapi.WXEntryActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sharing a chat as a poster: the chat's share action opens the poster page, which renders the messages and
 * saves the poster image, which its save item puts in the gallery; tapping QQ hands that image to QQ (the SDK
 * stand-in's request), and QQ's answer closes the page. WeChat's answer comes back through the app's
 * WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class RoleShareTest {

    /** FileProvider keeps the roots of the first test's directories in a static cache; each test has new ones. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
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

    /** The share service to WeChat: WeChat's answer reaches WXEntryActivity, whose broadcast ends the share. */
    @Test
    public void wechatAnswerReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        KVStorage.init(app);
        YWRouter.init(app, true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        RoleShareUtil.saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "wx_share");
        ShareImageObject image = new ShareImageObject();
        image.setImagePath(RoleShareUtil.getShareFile("wx_share").getPath());

        Activity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        StringBuilder heard = new StringBuilder();
        ARouter.getInstance().navigation(ShareApi.class).share(host, ShareChannel.WECHAT_SESSION, image,
                new ShareResultCallback() {
                    public void onCancel() {
                        heard.append("cancel");
                    }

                    public void onSuccess(ShareChannel channel) {
                        heard.append("success");
                    }

                    public void onError(int code, String message) {
                        heard.append("error");
                    }
                });
        Activity share = Robolectric.buildActivity(ShareDelegateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toWechat.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, toWechat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", heard.toString());
        assertTrue(entry.isFinishing());
        assertTrue(share.isFinishing());
    }
}
