/*
 * Runs the update check end to end against the backend. check() resets the helper's shared
 * LiveData, starts an update check and pumps the main looper until a result lands. The test first
 * expects a result with no dialog. It then has the backend offer a forced update, checks again,
 * asserts that the dialog it gets survives a Back press, and draws that dialog to a PNG.
 */
package com.ixlefen.dreamer.common.ui.update;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.qq.reader.component.logger.LogConfiguration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The update check against the server replacement: no dialog while the server offers nothing; an
 * offered forced update shows the update dialog, which Back does not close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckUpdateHelperTest {

    /**
     * Started once for the class, before any test, so each update check has a server to ask.
     */
    @BeforeClass
    public static void startServer() {
        DreamerBackend.start();
    }

    private static void check(Activity activity) throws InterruptedException {
        // Clearing the value first makes the loop below wait for a fresh answer instead of
        // returning on the previous check's result.
        CheckUpdateHelper.updateLiveData.setValue(null);
        CheckUpdateHelper.getInstance().startCheckUpdate(activity, true, true);
        // Polls up to 1000 rounds of 10 ms, about ten seconds, idling the looper each round so a
        // result posted to the main thread gets delivered. It stops early once a value appears.
        for (int i = 0; i < 1000 && CheckUpdateHelper.updateLiveData.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever the new value posted, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forcedUpdateDialogIgnoresBack() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Initialises the basic component with a default log configuration before any check runs.
        YWBasic.init(app, new YWBasic.ConfigBuilder(app)
                .setLogConfiguration(new LogConfiguration.Builder().build()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        check(activity);
        assertNotNull(CheckUpdateHelper.updateLiveData.getValue());
        assertNull(ShadowDialog.getLatestDialog());

        DreamerBackend.current().offerUpdate("9.9.9", "新的梦境", true, new byte[]{1, 2, 3});
        check(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        View decor = dialog.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, because createBitmap throws for a zero width or
        // height if the decor was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/update_dialog.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
