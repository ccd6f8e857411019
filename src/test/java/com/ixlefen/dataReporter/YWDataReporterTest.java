package com.ixlefen.dataReporter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWDataReporterTest {

    @Test
    public void failedBatchIsPushedAgainOnNetworkChangeThenReleased() {
        Application app = ApplicationProvider.getApplicationContext();
        List<String> batches = new ArrayList<>();
        YWDataReporter reporter = YWDataReporter.getInstance();
        reporter.init(app);
        reporter.registerReporter(new YWDataReporter.YWDataReporterConfig()
                .setUuid("events")
                .setCachePath(app.getFilesDir() + "/datareport/events")
                .setReportCount(2), new YWDataReporter.IReportCallback() {
            @Override
            public void reportData(String uuid, long key, String reporterName, byte[][] data) {
                StringBuilder batch = new StringBuilder();
                for (byte[] record : data) {
                    batch.append(new String(record));
                }
                batches.add(batch.toString());
                // the first delivery fails (no connection), the second is acknowledged
                if (batches.size() == 1) {
                    uploadFailed(key, true);
                } else {
                    uploadSuccess(key);
                }
            }
        });
        YWDataReporter.push("a", "events");
        YWDataReporter.push("b", "events");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, batches.size());

        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, batches.size());
        assertEquals("ab", batches.get(1));

        // released: another wake-up has nothing left to send
        reporter.resumeAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, batches.size());
    }
}
