package com.qq.reader.abtest_sdk;

import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.launch.ABTestHandler;
import com.qq.reader.login.client.impl.PhoneCodeLoginTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The A/B fetch as the launch runs it (LaunchInitializer: ABTest.init, then ABTestHandler.requestABData) against
 * the server replacement: the device's group in each experiment is kept as the ids put on reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ABTestFetchTest {

    @BeforeClass
    public static void startServer() {
        DreamerBackend.start();
    }

    @Test
    public void launchFetchKeepsTheDevicesGroupOfEachExperiment() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PhoneCodeLoginTest.initApp(); // as the application's start does
        GlobalConfig.INSTANCE.setQimei16("device-q16");

        ABTest.getInstance().init(app, false);
        ABTestHandler.INSTANCE.requestABData(app);
        waitFor(() -> ABTest.getInstance().getExperimentIds() != null);
        String ids = ABTest.getInstance().getExperimentIds();
        assertTrue(ids, ids.matches("30[12],70[12]"));
    }
}
