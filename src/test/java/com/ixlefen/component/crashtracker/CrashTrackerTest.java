/*
 * A single end-to-end test initialises YWBasic, turns capture on in CrashToggle's preferences
 * before Glide starts, then calls the default uncaught-exception handler directly with a crafted
 * crash. It reads the single log file as JSON, checks the message, thread name and module, then
 * runs Analysis on the log directory and waits up to five seconds for the file to disappear.
 */
package com.ixlefen.component.crashtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.ixlefen.component.basic.YWBasic;
import com.qq.reader.component.logger.LogConfiguration;
import com.ixlefen.component.crashtracker.analysis.Analysis;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * With crash capture switched on, Glide's start (through the image loader's app module) registers the
 * image loader with the crash tracker; an uncaught exception is then written to the tracker's log with
 * the module, and a later analysis takes the old log once and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrashTrackerTest {

    @Test
    public void imageLoaderCrashIsRecordedWithItsModule() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        YWBasic.init(app, new YWBasic.ConfigBuilder(app).setLogConfiguration(new LogConfiguration.Builder().build()).build());
        // commit writes synchronously, so the open flag is stored before Glide.get starts and the
        // tracker is registered.
        app.getSharedPreferences(CrashToggle.Companion.getSpName(), Context.MODE_PRIVATE).edit()
                .putInt(CrashToggle.Companion.getOpenKey(), 1).commit();
        Glide.get(app);

        RuntimeException crash = new RuntimeException("decode failed");
        // The only stack frame lies in the image loader's package, and the test expects the
        // record's first module to be the image loader with that package.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement(
                "com.ixlefen.component.imageloader.YWImageLoader", "loadImage", "YWImageLoader.kt", 10)});
        // The directory is read right after this call, so the test relies on the handler writing
        // the log before it returns.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("loader"), crash);

        File[] logs = CrashTracker.dir.listFiles();
        assertEquals(1, logs.length);
        JSONObject record = new JSONObject(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).trim());
        assertEquals("decode failed", record.getString("msg"));
        assertEquals("loader", record.getJSONObject("thr").getString("name"));
        JSONObject module = record.getJSONArray("mod").getJSONObject(0);
        assertEquals("ywImageloader", module.getString("name"));
        assertTrue(module.getJSONArray("pkgs").toString().contains("com.ixlefen.component.imageloader"));

        new Analysis(CrashTracker.dir, null).start();
        long deadline = System.currentTimeMillis() + 5000;
        // Analysis may finish on another thread or through the main looper, so the loop idles the
        // looper and sleeps until the file is gone or 5000 ms have passed.
        while (logs[0].exists() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(!logs[0].exists());
    }
}
