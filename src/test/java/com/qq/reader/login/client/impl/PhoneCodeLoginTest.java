package com.qq.reader.login.client.impl;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static org.junit.Assert.assertEquals;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.findText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXProfileSettingActivity;
import com.ixlefen.dreamer.wxapi.WXEntryActivity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.login.client.api.IEnsurePhoneBoundCallback;
import com.ixlefen.dreamer.login.client.api.define.LoginConfig;
import com.ixlefen.dreamer.login.client.api.LoginStateObserver;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.ywlogin.HostType;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.ui.activity.LoginActivity;
import com.google.gson.JsonParser;
import com.tencent.captchasdk.TCaptchaDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login gate as the main screen opens it: LoginManager starts the login screen, a phone number gets the code
 * the sign-in service issued, and the login ends with LoginManager logged in; a wrong code is refused and an empty
 * phone number is asked for; logging out ends it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class PhoneCodeLoginTest {
    private static final DreamerBackend server = DreamerBackend.start();

    @Test
    public void phoneCodeLogin() throws Exception {
        Activity main = startApp();
        assertFalse(LoginManager.isLogin());
        boolean[] heard = new boolean[1];
        LoginManager.login(main, () -> heard[0] = true);
        XXLoginActivity login = Robolectric.buildActivity(XXLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.ywlogin_sendCode).performClick();
        assertEquals("请输入手机号", toastText());
        String phone = "13800001234";
        ((EditText) login.findViewById(R.id.ywlogin_phoneInput)).setText(phone);
        login.findViewById(R.id.ywlogin_sendCode).performClick();
        assertEquals("请先同意用户协议", toastText()); // the agreement box is not ticked: no code is asked for
        idle(500);
        assertNull(server.lastPhoneCode(phone));
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);

        String code = sendCode(login, phone);
        ((EditText) login.findViewById(R.id.ywlogin_codeInput)).setText("000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(() -> "验证码错误".equals(toastText()));
        assertFalse(LoginManager.isLogin());

        ((EditText) login.findViewById(R.id.ywlogin_codeInput)).setText(code);
        screen(login, "login_phone_code");
        login.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(LoginManager::isLogin);
        assertTrue(heard[0]);
        assertTrue(login.isFinishing());

        XXProfileSettingActivity settings = Robolectric.buildActivity(XXProfileSettingActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.profile_setting_list);
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick(); // the logout row
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认退出").performClick();
        waitFor(settings::isFinishing);
        assertFalse(LoginManager.isLogin());
    }

    /**
     * The other ways on the login screen: the area picker fills the area code; QQ and WeChat sign-ins that come
     * back cancelled end the wait; the password page opens the forgot-password web page and refuses a wrong
     * password; the app stays signed out.
     */
    @Test
    public void areaPickerCancelledQqAndWechatLoginsAndPasswordPage() throws Exception {
        Activity main = startApp();
        LoginManager.login(main, null);
        XXLoginActivity login = Robolectric.buildActivity(XXLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.ywlogin_phoneArea_arrow).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        PhoneAreaActivity areas = Robolectric.buildActivity(PhoneAreaActivity.class, pick).setup().get();
        RecyclerView list = areas.findViewById(R.id.phone_area_list);
        waitFor(() -> list.getChildCount() == 3);
        screen(areas, "login_phone_area");
        ((View) findText(list, "中国香港").getParent()).performClick(); // its row
        shadowOf(login).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("+852", ((TextView) login.findViewById(R.id.ywlogin_phoneArea)).getText().toString());

        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.login_qq).performClick(); // QQ is not on this device: its SDK answers cancelled
        waitFor(() -> "登录取消".equals(toastText()));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.login_wx).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup(); // WeChat hands back: the user cancelled
        waitFor(() -> !loading.isShowing());

        login.findViewById(R.id.verify_to_ywlogin).performClick();
        XXLoginActivity password = Robolectric.buildActivity(XXLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        password.findViewById(R.id.ywlogin_forget_password).performClick();
        XXLoginWebActivity forgot = Robolectric.buildActivity(XXLoginWebActivity.class,
                shadowOf(password).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf((WebView) forgot.findViewById(R.id.login_webView)).getLastLoadedUrl().endsWith("/validateuser"));
        ((CheckBox) password.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        ((EditText) password.findViewById(R.id.ywlogin_user_input)).setText("13800001234");
        ((EditText) password.findViewById(R.id.ywlogin_user_password)).setText("not-the-password");
        password.findViewById(R.id.ywlogin_user_Login_ixlefen).performClick();
        waitFor(() -> "账号或密码错误".equals(toastText()));

        assertFalse(LoginManager.isLogin());
    }

    /**
     * 起点 opens the login SDK's account page under the title the app gives it: a blank password is asked for, a wrong
     * one refused, and then the right one signs in there.
     */
    @Test
    public void qidianButtonOpensItsAccountPageWhichSignsIn() throws Exception {
        register("13566660107", "lamp-7788");
        Activity main = startApp();
        LoginManager.login(main, null);
        XXLoginActivity login = Robolectric.buildActivity(XXLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.login_qidian).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        LoginActivity qidian = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        assertEquals("起点账号登录", ((TextView) qidian.findViewById(R.id.titleTxt)).getText().toString());
        EditText pwd = qidian.findViewById(R.id.mPwdEditText);
        ((EditText) qidian.findViewById(R.id.mNickNameEditText)).setText("13566660107");
        qidian.findViewById(R.id.mLoginTextView).performClick();
        assertEquals("请输入账号和密码", toastText());
        pwd.setText("lamp-7789");
        qidian.findViewById(R.id.mLoginTextView).performClick();
        waitFor(() -> "账号或密码错误(-11040)".equals(toastText()));
        pwd.setText("lamp-7788");
        screen(qidian, "login_qidian");
        qidian.findViewById(R.id.mLoginTextView).performClick();
        waitFor(() -> shadowOf(qidian).getResultIntent() != null); // signed in: the page hands the key back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // and closes half a second later
        assertTrue(qidian.isFinishing());
        shadowOf(login).receiveResult(open, shadowOf(qidian).getResultCode(), shadowOf(qidian).getResultIntent());
        waitFor(LoginManager::isLogin);
    }

    /** An account with a password, registered as the login SDK sends one. */
    private static void register(String phone, String password) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String reply = http.newCall(new Request.Builder().url(server.baseUrl() + "account/sendPhoneCode")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().body().string();
        String key = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("sessionKey").getAsString();
        http.newCall(new Request.Builder().url(server.baseUrl() + "account/register").post(new FormBody.Builder().add("account", phone)
                .add("phonekey", key).add("phonecode", server.lastPhoneCode(phone)).add("password", sdk.login.core.CryptoUtil.encrypt(password)).build()).build()).execute().close();
    }

    /** A post or comment asks for a bound phone: the bind screen takes a new number and the code issued for it. */
    @Test
    public void phoneBindWhenAPostNeedsIt() throws Exception {
        Activity main = startApp();
        signIn(main, "13800005678");
        server.forgetPhone("13800005678");
        StringBuilder outcome = new StringBuilder();
        LoginManager.getClientApi().ensurePhoneBound(main, new IEnsurePhoneBoundCallback() {
            public void onBound() {
                outcome.append("bound");
            }

            public void onCancel() {
                outcome.append("unbound,");
            }

            public void onError(int code, String msg) {
                outcome.append("error ").append(code);
            }
        });
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        XXPhoneBindActivity bind = Robolectric.buildActivity(XXPhoneBindActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(200);
        ((CheckBox) bind.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        ((EditText) bind.findViewById(R.id.ywlogin_codeInput)).setText(sendCode(bind, "13900007777"));
        screen(bind, "phone_bind");
        bind.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(() -> outcome.toString().endsWith("bound"));
        assertEquals("unbound,bound", outcome.toString());
        assertTrue(bind.isFinishing());
    }

    /** Five wrong codes use the code up; a new one is then held behind the slider captcha, whose cancel is told. */
    @Test
    public void repeatedWrongCodesBringTheSliderCaptcha() throws Exception {
        Activity main = startApp();
        LoginManager.login(main, null);
        XXLoginActivity login = Robolectric.buildActivity(XXLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        String wrong = "000000".equals(sendCode(login, "13800009999")) ? "111111" : "000000";
        for (int i = 0; i < 5; i++) {
            Thread.sleep(1000); // the app's toast shows the same text at most once a second
            int shown = ShadowToast.shownToastCount();
            ((EditText) login.findViewById(R.id.ywlogin_codeInput)).setText(wrong);
            login.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("验证码错误", toastText());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the resend countdown
        login.findViewById(R.id.ywlogin_sendCode).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TCaptchaDialog);
        ShadowDialog.getLatestDialog().cancel();
        waitFor(() -> "取消滑块验证码".equals(toastText()));
        assertFalse(LoginManager.isLogin());
    }

    /** The start as the application does it; returns the main screen. */
    public static Activity startApp() throws InterruptedException {
        initApp();
        Thread.sleep(2000); // the login client opens its page at most once in two seconds: an earlier test's has run out
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The application's start: contexts, stores, router and the login SDK. */
    public static void initApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        com.qq.reader.common.Init.init(app);
        KVStorage.init(app);
        YWRouter.init(app, true);
        ContentValues values = new ContentValues();
        values.put("appid", "100");
        values.put("areaid", "2");
        YWLogin.init(app, values, HostType.PTLOGIN);
    }

    /** Signs in from the main screen's login gate with the code the sign-in service issued. */
    public static void signIn(Activity main, String phone) throws Exception {
        LoginManager.login(main, null);
        logIn(main, phone);
    }

    /** Signs in on the login screen that the page's login gate started. */
    static void logIn(Activity gate, String phone) throws Exception {
        waitFor(() -> shadowOf(gate).peekNextStartedActivity() != null);
        AtomicReference<String> first = new AtomicReference<>(); // the key as the login gave it, before its renewal
        LoginStateObserver told = state -> first.compareAndSet(null, LoginConfig.getLoginKey());
        LoginManager.addLoginStateObserver(told);
        XXLoginActivity login = Robolectric.buildActivity(XXLoginActivity.class,
                shadowOf(gate).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.ywlogin_codeInput)).setText(sendCode(login, phone));
        login.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(() -> first.get() != null);
        LoginManager.removeLoginStateObserver(told);
        waitFor(() -> !first.get().equals(LoginConfig.getLoginKey())); // the login screen renews the token at once
    }

    /** Types the number, taps "send code" and returns the code the server printed for it. */
    public static String sendCode(Activity page, String phone) throws InterruptedException {
        ((EditText) page.findViewById(R.id.ywlogin_phoneInput)).setText(phone);
        page.findViewById(R.id.ywlogin_sendCode).performClick();
        waitFor(() -> server.lastPhoneCode(phone) != null);
        idle(500);
        return server.lastPhoneCode(phone);
    }

    /** The app's toasts carry their own view (ReaderToast): the text is read from its message view; the SDK's are plain. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : String.valueOf(((TextView) toast.getView().findViewById(R.id.toast_msg)).getText());
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; last toast: " + toastText(), System.currentTimeMillis() < end);
            idle(50);
        }
    }
}
