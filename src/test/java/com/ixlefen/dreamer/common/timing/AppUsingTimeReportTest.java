package com.ixlefen.dreamer.common.timing;

import static com.ixlefen.dreamer.mineimpl.MineJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ixlefen.dreamer.app.DreamerApplication;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.config.GlobalConfig;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Usage time as the launch joins it (its own JVM: the process lifecycle is one per process): the app's coming to the
 * front, every three minutes in front, and its going to the background are reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUsingTimeReportTest {
    private static DreamerBackend server;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    @Test
    public void theAppReportsItsStartEachThreeMinutesInFrontAndItsLastStretchWhenItGoesToTheBackground() {
        // the process-start provider of the lifecycle library (the system installs the manifest's providers)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.ixlefen.dreamer.lifecycle-process");
        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);
        ((DreamerApplication) RuntimeEnvironment.getApplication()).initAfterAcceptAgreement(); // as the splash does
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> server.usageReports().size() == 1 ? true : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> server.usageReports().size() == 2 ? true : null);
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // in the background 0.7 s after the last page stops
        List<Map<String, Object>> reports = waitFor(() -> server.usageReports().size() == 3 ? server.usageReports() : null);
        assertEquals(List.of(0, 2, 1), reports.stream().map(r -> ((Number) r.get("type")).intValue()).toList());
        assertEquals(0L, ((Number) reports.get(0).get("usingTime")).longValue());
        assertEquals(180_000L, ((Number) reports.get(1).get("usingTime")).longValue());
        long last = ((Number) reports.get(2).get("usingTime")).longValue(); // the stretch since the last report
        assertTrue(String.valueOf(last), last > 0 && last < 180_000L);
    }
}
