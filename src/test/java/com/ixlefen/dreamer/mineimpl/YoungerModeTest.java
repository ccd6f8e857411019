package com.ixlefen.dreamer.mineimpl;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.waitFor;
import static com.ixlefen.dreamer.mineimpl.MineTabTest.follow;
import static com.ixlefen.dreamer.mineimpl.MineTabTest.server;
import static com.ixlefen.dreamer.mineimpl.MineTabTest.signedInMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXProfileSettingActivity;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeLocalConfig;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Teen mode under the app: the MINE tab's daily tip opens it (age range, a password typed twice); a top-up over a
 * minor's single limit then meets the recharge limit dialog instead of paying; once the day's allowance is used
 * the password lets the user go on; outside the allowed hours only closing the mode with the password does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class YoungerModeTest {

    @BeforeClass
    public static void startServer() {
        MineTabTest.startServer();
    }

    @Test
    public void dailyTipOpensTeenModeAndATopUpOverTheLimitMeetsTheRechargeDialog() throws Exception {
        server.youngerHours("00:00:00", "23:59:59");
        MainActivity main = signedInMineTab("13900004451");
        teenModeFromTheDailyTip(main);

        ((ViewGroup) main.findViewById(R.id.mine_menu_ll)).getChildAt(0).performClick(); // the balance card
        Activity pay = follow(main);
        View tier = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MineJobsTest.findText(pay.getWindow().getDecorView(), "9800"); // 98 yuan, over a minor's 50
        });
        while (!tier.hasOnClickListeners()) {
            tier = (View) tier.getParent();
        }
        tier.performClick();
        Dialog limit = waitFor(() -> shown(R.id.tv_younger_title));
        assertEquals("限制充值提醒", ((TextView) limit.findViewById(R.id.tv_younger_title)).getText().toString());
        screen(limit.getWindow().getDecorView(), "teen_mode_recharge_limit");
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void usedUpDailyAllowanceAsksForThePasswordWhichLetsTheUserGoOnForTheDay() throws Exception {
        server.youngerHours("00:00:00", "23:59:59"); // the whole day allowed: only the allowance counts
        MainActivity main = signedInMineTab("13900004452");
        teenModeFromTheDailyTip(main);
        main.findViewById(R.id.mine_setting_iv).performClick();
        follow(main); // a page of the app in front: the controller counts the allowance there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
        Dialog limit = waitFor(() -> shown(R.id.et_input));
        screen(limit.getWindow().getDecorView(), "teen_mode_time_limit");
        ((EditText) limit.findViewById(R.id.et_input)).setText("1234");
        limit.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> limit.isShowing() ? null : true);

        Robolectric.buildActivity(XXProfileSettingActivity.class).setup(); // the next page: no second ask today
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(shown(R.id.et_input));
    }

    @Test
    public void outsideTheAllowedHoursOnlyClosingTeenModeWithThePasswordLiftsTheBlock() throws Exception {
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm:ss");
        long now = System.currentTimeMillis();
        server.youngerHours(hours.format(now + 3_600_000), hours.format(now + 7_200_000)); // now is outside
        MainActivity main = signedInMineTab("13900004453");
        teenModeFromTheDailyTip(main);
        main.findViewById(R.id.mine_setting_iv).performClick();
        Activity settings = follow(main);
        Dialog block = waitFor(() -> shown(R.id.tv_close));
        screen(block.getWindow().getDecorView(), "teen_mode_night_block");
        block.findViewById(R.id.tv_close).performClick();
        enterPassword(follow(settings));
        waitFor(() -> block.isShowing() ? null : true);
        assertFalse(YoungerModeUtil.isYoungerModeActive());
    }

    /** The tip the MINE tab shows once a day while teen mode is off opens it: age range, a password typed twice. */
    private static void teenModeFromTheDailyTip(MainActivity main) throws Exception {
        Dialog tip = waitFor(() -> shown(R.id.tv_younger_mode));
        screen(tip.getWindow().getDecorView(), "teen_mode_tip");
        tip.findViewById(R.id.tv_younger_mode).performClick();
        Activity status = follow(main);
        status.findViewById(R.id.ywlogin_monitor_status_btn).performClick();
        Activity age = follow(status);
        while (shadowOf(age).getNextStartedActivity() != null) {
            // pages started earlier and never followed: the next one comes from the saved age range's answer
        }
        ((ViewGroup) ((ViewGroup) age.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        Activity password = follow(age);
        enterPassword(password);
        Activity confirm = follow(password);
        enterPassword(confirm);
        waitFor(() -> YoungerModeUtil.isYoungerModeActive() ? true : null);
        screen(follow(confirm), "teen_mode_on");
        waitFor(() -> YoungerModeLocalConfig.getConfigTimeLimitTime() > 0 ? true : null); // the allowed hours fetched
    }

    private static void enterPassword(Activity page) {
        ((EditText) page.findViewById(R.id.ywlogin_monitor_password_input_virtual)).setText("1234");
        page.findViewById(R.id.ywlogin_monitor_password_btn).performClick();
    }

    /** A showing dialog that holds this view, or null. */
    private static Dialog shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }
}
