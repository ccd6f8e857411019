/*
 * Opening the selector settings screen with a select deep link is checked end to end: the link's
 * token lands in the SP_TABLE_SELECTOR preferences, its user in SpiderSelector's settings, and
 * StatisticsManager is left with a heatmap lifecycle listener.
 */
package com.qq.reader.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.qq.reader.statistics.heat.HeatmapManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectorDeepLinkTest {

    @Test
    public void spiderLinkStoresSettingsAndStartsSelector() {
        Application app = ApplicationProvider.getApplicationContext();
        // Overlay permission is reported as granted before the screen is built.
        ShadowSettings.setCanDrawOverlays(true);
        SpiderSelector.getInstance().init(app);

        // Worked case: token=t1 is expected under key "token" in the preferences, user=u1 under
        // "user" in settingParams.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("spiderdreamer://select?token=t1&user=u1"));
        Robolectric.buildActivity(SelectorSettingActivity.class, link).setup();

        assertEquals("t1", app.getSharedPreferences("SP_TABLE_SELECTOR", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("u1", SpiderSelector.getInstance().settingParams.get("user"));
        // The listener check is by type only.
        assertTrue(StatisticsManager.getInstance().lifecycleListener instanceof HeatmapManagerImpl);
    }
}
