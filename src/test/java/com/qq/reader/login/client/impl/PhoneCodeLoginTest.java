package com.qq.reader.login.client.impl;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.ywlogin.HostType;
import com.ixlefen.ywlogin.YWLogin;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The login gate as the main screen opens it: LoginManager starts the login screen, a phone number gets the code
 * the sign-in service issued, and the login ends with LoginManager logged in; a wrong code is refused and an empty
 * phone number is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class PhoneCodeLoginTest {
    private static DreamerBackend server;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app); // as the application's start does
        KVStorage.init(app);
        YWRouter.init(app, true);
        ContentValues values = new ContentValues();
        values.put("appid", "100");
        values.put("areaid", "2");
        YWLogin.init(app, values, HostType.PTLOGIN);
        assertFalse(LoginManager.isLogin());

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] heard = new boolean[1];
        LoginManager.login(main, () -> heard[0] = true);
        Intent started = shadowOf(main).getNextStartedActivity();
        XXLoginActivity login = Robolectric.buildActivity(XXLoginActivity.class, started).setup().get();
        View page = login.findViewById(R.id.root_login_by_phone_verify);
        EditText phoneInput = page.findViewById(R.id.ywlogin_phoneInput);
        EditText codeInput = page.findViewById(R.id.ywlogin_codeInput);
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);

        page.findViewById(R.id.ywlogin_sendCode).performClick();
        assertEquals("请输入手机号", toastText());

        String phone = "13800001234";
        phoneInput.setText(phone);
        page.findViewById(R.id.ywlogin_sendCode).performClick();
        waitFor(() -> server.lastPhoneCode(phone) != null);
        idle(500);
        codeInput.setText("000000".equals(server.lastPhoneCode(phone)) ? "111111" : "000000");
        login.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(() -> "验证码错误".equals(toastText()));
        assertFalse(LoginManager.isLogin());

        codeInput.setText(server.lastPhoneCode(phone));
        screen(login, "login_phone_code");
        login.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(LoginManager::isLogin);
        assertTrue(heard[0]);
        assertTrue(login.isFinishing());
    }

    /** The app's toasts carry their own view (ReaderToast): the text is read from its message view. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.toast_msg)).getText());
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; last toast: " + toastText(), System.currentTimeMillis() < end);
            idle(50);
        }
    }
}
