/*
 * Walks a first launch as a recorded script rather than a set of assertions. firstLaunch starts
 * the launcher activity, taps through the agreement and notification dialogs when they appear,
 * then follows up to four activity starts. Each activity is built by start() and given time by
 * settle(), which alternates idling the main looper with sleeping so answers from the local
 * backend get posted back. show() paints the activity and its dialogs into one numbered PNG and
 * prints their texts; topDialog(), click() and find() locate a visible label in the newest showing
 * dialog.
 */
package com.ixlefen.dreamer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.dreamer.backend.DreamerBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command of the README. Robolectric plays the device and does the host's part only: the backend
 * replacement runs on this machine, the Application named in the manifest is created, the launcher activity is
 * launched as Android would launch it on a fresh install (notifications not yet allowed), and each activity the app
 * starts is started in turn. It follows what a first-time user sees, writes a PNG of each screen to target/screens/
 * and prints the texts each shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartExample {
    /**
     * A relative path, so the screenshots land under the directory the test runs in.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Incremented before each name is formatted, so the first PNG is 01 and the files sort in the
     * order they were taken.
     */
    private int shot;

    @BeforeClass
    public static void startServer() {
        DreamerBackend.start();
    }

    @Test
    public void firstLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With notifications off, a notification prompt follows the agreement, and the second tap
        // below dismisses it.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        show("splash with the agreement dialog", splash);

        // Each tap happens only if the one before found its button, so a missing dialog ends the
        // tapping without failing the run.
        if (click(topDialog(), "同意")) {
            show("after agreeing", splash);
            if (click(topDialog(), "取消")) {
                show("after the notification prompt", splash);
            }
        }
        Activity current = splash;
        // Follows at most four starts; two idle seconds first let delayed navigation, such as the
        // splash's landing, fire before the next intent is read.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
            Intent next = shadowOf(current).getNextStartedActivity();
            // No new intent means the current activity is the last screen reached.
            if (next == null) {
                break;
            }
            current = start(next);
            show(next.getComponent().getShortClassName(), current);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // Loads the class named by the intent's component, so any activity the app starts can be
        // built without being named here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs posted work and waits for network answers, which arrive on other threads, until the screen is quiet. */
    private void settle() throws InterruptedException {
        // Thirty rounds of idle-then-sleep give about three seconds of wall time for other threads
        // to post results; the final idle runs anything posted during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the shown dialogs from newest to oldest and returns the first still showing, or null
     * when none is.
     */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private boolean click(Dialog dialog, String text) throws InterruptedException {
        // A null dialog counts as a missing label, so callers can pass topDialog() unchecked.
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            System.out.println("  (no \"" + text + "\" to tap)");
            return false;
        }
        System.out.println("  tap \"" + text + "\"");
        view.performClick();
        settle();
        return true;
    }

    private static View find(View view, String text) {
        // Matches the whole text, and only on shown views, so hidden views with the same label are
        // skipped; children are searched depth-first in layout order.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window and each dialog shown over it into one PNG, and prints what they show. */
    private void show(String what, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An unlaid-out window has width or height 0, which createBitmap rejects, so each side is
        // at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Skips dismissed dialogs and dialogs owned by another activity; dialogs with no owner
            // activity are drawn over whichever activity is shown.
            if (!dialog.isShowing() || dialog.getOwnerActivity() != null && dialog.getOwnerActivity() != activity) {
                continue;
            }
            View window = dialog.getWindow().getDecorView();
            // Dims everything drawn so far before each dialog is painted over it.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Places the dialog by its vertical gravity: bottom, top, or centred otherwise; e.g. a
            // 400-pixel dialog centred on a 1440-pixel bitmap starts at (1440 - 400) / 2 = 520.
            int gravity = dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float top = gravity == Gravity.BOTTOM ? bitmap.getHeight() - window.getHeight()
                    : gravity == Gravity.TOP ? 0 : (bitmap.getHeight() - window.getHeight()) / 2f;
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, top);
            window.draw(canvas);
            canvas.restore();
            texts.add("| dialog:");
            collect(window, texts);
        }
        SCREENS.mkdirs();
        // Each run of characters other than letters and digits becomes one dash, so "after
        // agreeing" as the third shot gives 03-after-agreeing.png.
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, what.replaceAll("[^A-Za-z0-9]+", "-")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file + "  (" + what + ", " + activity.getClass().getSimpleName() + ")");
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree; newlines are flattened so each
        // text prints on one line.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
