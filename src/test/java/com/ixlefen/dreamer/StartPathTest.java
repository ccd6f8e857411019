/*
 * Checks the start path step by step. Each test builds the splash or main activity itself, taps
 * dialog buttons by their shown text, idles the main looper so posted work runs, and reads the
 * intents each activity started through its shadow. topDialog() picks the newest showing dialog.
 * tap() needs an exact visible text and fails the test when none is found, while shows() accepts
 * text contained in a longer one; both rely on the depth-first find().
 */
package com.ixlefen.dreamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.launch.SplashActivity;
import com.ixlefen.dreamer.main.MainActivity;
import com.qq.reader.common.push.platform.ywpush.PushHandle;
import com.qq.reader.common.qurl.URLCenter;
import com.xx.reader.api.bean.main.MainTab;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start path as the program joins it, each test on a fresh install under the manifest's application: the splash
 * agreement (decline twice closes, agree records it and lands on the main screen after the notification prompt),
 * the main screen's tabs and its login gate, and a tapped push whose qurl opens its page through the splash: a new
 * main screen on the link's tab, which a recreated one keeps as saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {

    @BeforeClass
    public static void startServer() {
        DreamerBackend.start();
    }

    @Test
    public void decliningTheAgreementAndThePrivacyNoticeClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first decline does not close the app; it brings up a privacy notice with a second
        // decline button.
        tap(topDialog(), "不同意");
        assertTrue(shows(topDialog().getWindow().getDecorView(), "隐私保护提示"));
        // The second decline finishes the splash without recording acceptance or starting any
        // activity.
        tap(topDialog(), "不同意并退出");
        assertTrue(splash.isFinishing());
        assertFalse(GlobalConfig.INSTANCE.isAcceptedUserAgreement());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreeingRecordsItAndLandsOnTheMainScreenAfterTheNotificationPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications are turned off so that the notification prompt appears after agreeing.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(topDialog(), "同意");
        assertTrue(GlobalConfig.INSTANCE.isAcceptedUserAgreement());
        assertTrue(shows(topDialog().getWindow().getDecorView(), "你可能错过重要消息"));
        tap(topDialog(), "取消");
        // Lets delayed work on the main looper run for two simulated seconds before the splash's
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenTabsSwitchPagesAndTheLoginGateOpensWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup, so the tab views and their selected state are in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout tabs = main.findViewById(R.id.main_tab_layout);
        ViewPager2 pager = main.findViewById(R.id.main_view_pager);
        // Four tabs with the first selected; clicking index 3 while logged out both switches the
        // pager and starts the login activity.
        assertEquals(4, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).findViewById(R.id.main_tab_item_text).isSelected());
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).findViewById(R.id.main_tab_item_text).isSelected());
        assertFalse(tabs.getChildAt(0).findViewById(R.id.main_tab_item_text).isSelected());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("com.qq.reader.login.client.impl.XXLoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void aTappedPushOpensItsPageThroughTheSplash() throws Exception {
        // Set so that the splash below goes straight on to the main screen instead of showing the
        // agreement dialog.
        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);
        Application app = RuntimeEnvironment.getApplication();
        String qurl = "ywdreamer://nativepage/home/mine";
        // A clicked push with action bookqurl carrying the qurl; the splash intent it causes is
        // read from the application's shadow, not from an activity's.
        PushHandle.handleMessage(app, new JSONObject().put("qqaction", "bookqurl").put("qurl", qurl)
                .put("title", "新消息").toString(), PushHandle.clickedAction);
        Intent toSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        // The splash passes the push's link on to the main screen unchanged in this extra.
        assertEquals(qurl, toMain.getStringExtra("bundle_key_deep_link_url"));
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // logged out, the deep link waits for the login that the gate opens; then it runs as here
        assertTrue(URLCenter.excuteURL(main, qurl));
        Intent page = shadowOf(main).getNextStartedActivity();
        // Skips started intents that have no default-tab extra until the one for a main screen on
        // a given tab is reached; a null page ends the loop.
        while (page != null && page.getStringExtra("bundle_key_default_tab_key") == null) {
            page = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(MainTab.MINE.getKey(), page.getStringExtra("bundle_key_default_tab_key"));
        ActivityController<MainActivity> mine = Robolectric.buildActivity(MainActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 3 is the tab named by MINE's key in the intent.
        assertEquals(3, ((ViewPager2) mine.get().findViewById(R.id.main_view_pager)).getCurrentItem());
        ((LinearLayout) mine.get().findViewById(R.id.main_tab_layout)).getChildAt(1).performClick(); // CHAT
        mine.recreate(); // a recreated main screen shows its saved tab, not the intent's
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 1, chosen before recreate, wins over tab 3 from the intent.
        assertEquals(1, ((ViewPager2) mine.get().findViewById(R.id.main_view_pager)).getCurrentItem());
    }

    private static Dialog topDialog() {
        // Re-reads the shown-dialog list on each step and returns the newest dialog still showing,
        // or null when all are dismissed.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i).isShowing()) {
                return ShadowDialog.getShownDialogs().get(i);
            }
        }
        return null;
    }

    private static void tap(Dialog dialog, String text) {
        // Whole-text match, so tapping "同意" cannot hit "不同意", which contains it.
        View view = find(dialog.getWindow().getDecorView(), text, true);
        assertTrue("no \"" + text + "\" shown", view != null);
        view.performClick();
        // Runs what the click posted, so the next dialog or the finish is in place for the
        // caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View root, String text) {
        // Partial match, so a heading can be found inside a longer text.
        return find(root, text, false) != null;
    }

    static View find(View view, String text, boolean whole) {
        // Hidden and non-text views are compared as having no text, and children are searched
        // depth-first, so the first match in layout order is returned.
        String shown = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "";
        if (whole ? shown.equals(text) : shown.contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
