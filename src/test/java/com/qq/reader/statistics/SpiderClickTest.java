/*
 * A button is bound to a button stat and its frame to a page stat, then tracked once before and
 * once after the user agreement; only the second click may reach the local backend, carrying the
 * page id, button id, type "button" and an event id built from both.
 */
package com.qq.reader.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.launch.LaunchInitializer;
import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.common.stat.spider.AppStaticPageStat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/** Under the manifest's application, as the launch sets up Spider, RDM and the analytics SDK on a fresh install. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpiderClickTest {

    /**
     * One backend serves the class, started before any test runs.
     */
    private static DreamerBackend server;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    @Test
    public void boundViewClickReachesTheBackendOnlyAfterTheAgreement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout content = new FrameLayout(app);
        // The frame takes the content id, where an activity's layout hangs, and carries the page
        // stat for the button inside it.
        content.setId(android.R.id.content);
        Button button = new Button(app);
        content.addView(button);
        StatisticsBinder.bindPageView(content, new AppStaticPageStat("home_page"));
        StatisticsBinder.bind(button, new AppStaticButtonStat("search"));

        EventTrackAgent.trackView(button);
        Thread.sleep(1000); // the formatter's task runs; the reporter drops the click (RDM gets its delegate only after the agreement too)
        // Before the agreement the backend has recorded no click.
        assertEquals(0, server.reportedEvents("clicked").size());

        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true); // as the splash's agree button does
        LaunchInitializer.INSTANCE.initAfterAcceptedAgreement(app);
        EventTrackAgent.trackView(button);
        List<Map<String, String>> clicks = server.reportedEvents("clicked");
        // Polls every 100 ms for up to 10 seconds and stops as soon as a click arrives.
        for (long end = System.currentTimeMillis() + 10_000; clicks.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            clicks = server.reportedEvents("clicked");
        }
        // Exactly one: the click made before the agreement was dropped, not held back and sent
        // later.
        assertEquals(1, clicks.size());
        Map<String, String> click = clicks.get(0);
        assertEquals("home_page", click.get("pdid"));
        assertEquals("search", click.get("did"));
        assertEquals("button", click.get("dt"));
        // Only the prefix is fixed, page id then button id, each followed by an underscore; the
        // rest varies, so the assertion message shows the actual id.
        assertTrue(click.get("eventId"), click.get("eventId").startsWith("home_page_search_"));
    }
}
