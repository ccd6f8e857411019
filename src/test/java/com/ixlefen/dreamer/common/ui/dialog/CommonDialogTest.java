/*
 * Builds two CommonDialogs on a Robolectric activity, one with each set of builder method names.
 * It presses their buttons and uses a shared click counter to check which listener ran and whether
 * the dialog then closed.
 */
package com.ixlefen.dreamer.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;

import com.ixlefen.dreamer.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    @Test
    public void buttonsCallTheirListenersAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These two counters are shared by every lambda below: index 0 counts positive clicks and
        // index 1 counts negative clicks, so later asserts see totals across both dialogs.
        int[] clicks = new int[2];

        CommonDialog splashStyle = new CommonDialog.Builder(activity)
                .title("title").content("content")
                .positive("open", v -> clicks[0]++)
                .negative("cancel", v -> clicks[1]++)
                .gravity(Gravity.BOTTOM)
                .build();
        splashStyle.show();
        splashStyle.findViewById(R.id.sureButton).performClick();
        // Idles the main looper so any dismissal the click posted has run before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
        assertFalse(splashStyle.isShowing());

        // A forced update keeps its dialog open on the positive button; the negative one closes it.
        CommonDialog updateStyle = new CommonDialog.Builder(activity)
                .setTitle("title").setMessage("message").setGravity(Gravity.BOTTOM)
                .setNegativeButton("later", v -> clicks[1]++)
                .setPositiveButton("update", v -> clicks[0]++, false)
                .create();
        updateStyle.show();
        updateStyle.findViewById(R.id.sureButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Expected total is two, because the first dialog's positive click already counted once.
        assertEquals(2, clicks[0]);
        assertTrue(updateStyle.isShowing());
        updateStyle.findViewById(R.id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first dialog's negative button was never pressed, so this is the first negative
        // click.
        assertEquals(1, clicks[1]);
        assertFalse(updateStyle.isShowing());
    }
}
