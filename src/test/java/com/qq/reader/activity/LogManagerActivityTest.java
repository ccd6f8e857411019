package com.qq.reader.activity;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.logreporter.YWLogReporter;
import com.qq.reader.component.logger.LogConfiguration;
import com.xx.reader.common.constant.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The log page: the day found in the log folder is chosen, and its upload (the button's step for a signed-in
 * user) is zipped by the log reporter and accepted by the collector on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogManagerActivityTest {

    @BeforeClass
    public static void startServer() {
        DreamerBackend.start();
    }

    @Test
    public void chosenDayIsZippedAndLandsOnTheCollector() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        YWBasic.init(app, new YWBasic.ConfigBuilder(app).setLogConfiguration(new LogConfiguration.Builder().build()).build());
        AppContext.init(app); // as the application's start does: the log folder is Constant.xlogDir under it
        File dir = new File(Constant.xlogDir);
        dir.mkdirs();
        Files.write(new File(dir, "dreamer_20261216.xlog").toPath(), "a day of logs".getBytes(StandardCharsets.UTF_8));
        YWLogReporter.init(app, new YWLogReporter.YWLogReportConfig() { // as LaunchInitializer.initYWLog does
            public String getAppId() {
                return "YOUR_LOG_APP_ID";
            }

            public String getUserId() {
                return "42";
            }

            public String getUniqueIdentifier() {
                return "device-q16";
            }

            public void log(@NonNull String tag, @NonNull String log) {
            }

            public void flushLog() {
            }

            public boolean isDebug() {
                return false;
            }

            public String getXLogPath() {
                return dir.getPath();
            }
        });

        LogManagerActivity page = Robolectric.buildActivity(LogManagerActivity.class).setup().get();
        TextView date = page.findViewById(R.id.date);
        waitFor(() -> "20261216".equals(date.getText().toString()));
        page.checkUploadPermission();
        waitFor(() -> page.findViewById(R.id.upload_success).getVisibility() == View.VISIBLE);
        screen(page, "log_upload_done");
    }
}
