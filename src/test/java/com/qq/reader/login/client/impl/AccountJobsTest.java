package com.qq.reader.login.client.impl;

import static com.qq.reader.login.client.impl.PhoneCodeLoginTest.logIn;
import static com.qq.reader.login.client.impl.PhoneCodeLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.SystemClock;

import com.ixlefen.dreamer.app.DreamerApplication;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.qq.reader.common.login.LoginService;
import com.xx.reader.common.constant.Constant;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The account under the app's own application, after the agreement: a sign-in through the main screen's login gate
 * moves the per-account paths and the push account to the new user and sets the token refresh alarm, whose firing
 * renews the key; a server answer that the login is no longer valid (code -3) signs the app out and the gate opens
 * the login screen again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AccountJobsTest {
    private static final DreamerBackend server = DreamerBackend.start(); // before the app's classes load
    private ActivityController<MainActivity> main;

    /** The main screen closes, as a new start replaces it; a screen left open would still hear the logout. */
    @After
    public void closeMain() {
        main.destroy();
    }

    @Test
    public void signInSwitchesTheAccountAndTheRefreshAlarmRenewsTheKey() throws Exception {
        main = launch();
        logIn(main.get(), "13700001111");
        String guid = LoginServerConfig.getLoginUin();
        assertEquals(Constant.baseDir + guid + "/", Constant.rootDir);
        assertEquals(guid, YWPushParam.accountId);

        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent target = shadowOf(a.operation).getSavedIntent();
            if (LoginService.TokenRefreshReceiver.class.getName().equals(target.getComponent().getClassName())) {
                alarm = a;
            }
        }
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(3_600_000L, alarm.triggerAtTime - SystemClock.elapsedRealtime(), 60_000); // phone login: 1 h
        String key = LoginServerConfig.getLoginKey();
        alarm.operation.send();
        waitFor(() -> !key.equals(LoginServerConfig.getLoginKey()));
        assertTrue(LoginManager.isLogin());
    }

    @Test
    public void aLoginTheServerNoLongerKnowsSignsOutAndOpensTheGate() throws Exception {
        main = launch();
        logIn(main.get(), "13700002222");
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "account/logout") // signed out elsewhere
                .post(new FormBody.Builder().add("ywguid", LoginServerConfig.getLoginUin())
                        .add("ywkey", LoginServerConfig.getLoginKey()).build()).build()).execute().close();
        Thread.sleep(2000); // the login client opens its page at most once in two seconds
        main.restart().resume(); // back on the main screen, its requests are answered -3
        waitFor(() -> !LoginManager.isLogin());
        assertEquals("", LoginServerConfig.getLoginKey());
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(XXLoginActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen after the agreement, as the splash leaves it; its login gate has started the login screen. */
    private static ActivityController<MainActivity> launch() throws Exception {
        if (LoginManager.isLogin()) {
            LoginManager.loginByUin(null); // a login kept in memory by an earlier test
        }
        java.lang.reflect.Field alarms = LoginService.class.getDeclaredField("alarmManager");
        alarms.setAccessible(true);
        alarms.set(null, null); // as in a new process: the one it holds is an earlier test's application's
        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);
        ((DreamerApplication) RuntimeEnvironment.getApplication()).initAfterAcceptAgreement();
        Thread.sleep(2000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        main.pause().stop();
        return main;
    }
}
