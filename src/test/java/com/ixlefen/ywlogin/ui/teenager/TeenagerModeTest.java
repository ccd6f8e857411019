/*
 * Walks teenager mode through its screens after a sign-in. YoungerModeUtil starts the status
 * screen, whose button leads to age choice and then to a password screen that is opened a second
 * time to confirm. Each screen is built by open() from the intent the previous one started, so the
 * taps must follow the screens' own order. Closing goes back through the password screen and
 * reports a code to a callback. The 600 ms pauses separate repeated taps on the same button
 * because of its wall-clock debounce.
 */
package com.ixlefen.ywlogin.ui.teenager;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil;
import com.qq.reader.login.client.impl.PhoneCodeLoginTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Teenager mode as the settings screen opens it: the status screen, the age range, a four-digit password typed
 * twice (a different second entry is refused), and the mode is on; closing asks for that password (a wrong one
 * is refused).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class TeenagerModeTest {

    @BeforeClass
    public static void startServer() {
        // Starts the backend once for every test in the class; the returned handle is not kept.
        DreamerBackend.start();
    }

    @Test
    public void passwordTurnsTeenagerModeOnAndOff() throws Exception {
        Activity main = PhoneCodeLoginTest.startApp();
        PhoneCodeLoginTest.signIn(main, "13800002468");
        YoungerModeUtil.openYoungerMode(main, null);
        TeenagerStatusActivity status = open(TeenagerStatusActivity.class, main);
        status.findViewById(R.id.ywlogin_monitor_status_btn).performClick();
        TeenagerAgeActivity age = open(TeenagerAgeActivity.class, status);
        // The age ranges are the children of the first view under the content root; index 1 is the
        // second range.
        ViewGroup ranges = (ViewGroup) ((ViewGroup) age.findViewById(android.R.id.content)).getChildAt(0);
        ranges.getChildAt(1).performClick();
        // The range tap starts the password screen later, so the test waits before open() reads
        // the intent.
        waitFor(() -> shadowOf(age).peekNextStartedActivity() != null);

        TeenagerPasswordActivity set = open(TeenagerPasswordActivity.class, age);
        type(set, "1234");
        screen(set, "teenager_password");
        TeenagerPasswordActivity confirm = open(TeenagerPasswordActivity.class, set);
        // 1243 differs from the 1234 set before, so the confirm screen shows the mismatch toast
        // and is reused for the next try.
        type(confirm, "1243");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // the button's tap debounce counts wall-clock time
        type(confirm, "1234");
        waitFor(YoungerModeUtil::isYoungerModeActive);

        int[] back = {-1};
        // Stores the code the close reports; -1 means nothing reported yet, and 0 is expected
        // after the right password.
        YoungerModeUtil.closeYoungerMode(main, code -> back[0] = code);
        TeenagerPasswordActivity close = open(TeenagerPasswordActivity.class, main);
        type(close, "9999");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(YoungerModeUtil.isYoungerModeActive());
        Thread.sleep(600);
        type(close, "1234");
        waitFor(() -> back[0] == 0);
        assertFalse(YoungerModeUtil.isYoungerModeActive());
        // Taken after the close: the latest dialog is the one shown while the password was
        // checked, and it must end up dismissed.
        Dialog loading = ShadowDialog.getLatestDialog(); // the SDK's loading dialog, shown while the check ran
        assertTrue(loading instanceof com.ixlefen.ywlogin.ui.dialog.AlertDialog);
        waitFor(() -> !loading.isShowing());
    }

    /**
     * Checks that the last activity started from `from` is the expected screen, then creates,
     * starts and resumes it; each call consumes that started intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types into the hidden field behind the four boxes and taps the button. */
    private static void type(TeenagerPasswordActivity page, String password) {
        ((EditText) page.findViewById(R.id.ywlogin_monitor_password_input_virtual)).setText(password);
        page.findViewById(R.id.ywlogin_monitor_password_btn).performClick();
    }
}
