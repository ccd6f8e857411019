package com.qq.reader.activity;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

/**
 * The log page: of the days found in the log folder the newest is chosen, the date picker runs from the oldest
 * day to the newest, and the chosen day's upload (the button's step for a signed-in user) is zipped by the log
 * reporter and accepted by the collector on this machine.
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
    public void newestDayIsChosenZippedAndLandsOnTheCollector() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        YWBasic.init(app, new YWBasic.ConfigBuilder(app).setLogConfiguration(new LogConfiguration.Builder().build()).build());
        AppContext.init(app); // as the application's start does: the log folder is Constant.xlogDir under it
        File dir = new File(Constant.xlogDir);
        dir.mkdirs();
        for (String day : new String[]{"20261209", "20261203", "20261216"}) {
            Files.write(new File(dir, "dreamer_" + day + ".xlog").toPath(), "a day of logs".getBytes(StandardCharsets.UTF_8));
        }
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
        // the other days' files go, so only an upload of the newest day finds its file
        new File(dir, "dreamer_20261203.xlog").delete();
        new File(dir, "dreamer_20261209.xlog").delete();
        page.checkUploadPermission();
        waitFor(() -> page.findViewById(R.id.upload_success).getVisibility() == View.VISIBLE);
        screen(page, "log_upload_done");

        page.findViewById(R.id.choose_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        assertEquals(day.parse("20261203 00:00:00").getTime(), picker.getMinDate());
        assertEquals(day.parse("20261216 23:59:59").getTime(), picker.getMaxDate());
        picker.updateDate(2026, 11, 5); // a day between them without a file
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "-".equals(date.getText().toString()));
        assertEquals("未找到当前日期日志", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString());
    }
}
