package com.qq.reader.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.common.stat.spider.AppStaticPageStat;
import com.qq.reader.statistics.outputter.formatter.RdmEvent;
import com.qq.reader.statistics.outputter.formatter.RdmOutputFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpiderClickTest {

    @Test
    public void boundViewClickReachesReporter() {
        Application app = ApplicationProvider.getApplicationContext();
        List<RdmEvent> received = new ArrayList<>();
        SpiderSDK.init(app, new Configuration()
                .setOutputFormatter(new RdmOutputFormatter(Runnable::run), received::add)
                .enableAutoTrack()
                .setAppId("test_app")
                .setChannel("1.0.03.888"));

        FrameLayout content = new FrameLayout(app);
        content.setId(android.R.id.content);
        Button button = new Button(app);
        content.addView(button);
        StatisticsBinder.bindPageView(content, new AppStaticPageStat("home_page"));
        StatisticsBinder.bind(button, new AppStaticButtonStat("search"));

        EventTrackAgent.trackView(button);

        assertEquals(1, received.size());
        RdmEvent event = received.get(0);
        assertEquals("clicked", event.action);
        assertEquals("home_page", event.params.get("pdid"));
        assertEquals("search", event.params.get("did"));
        assertEquals("button", event.params.get("dt"));
    }
}
