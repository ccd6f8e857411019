/*
 * Registers PageServer under the name page with URLCenter and sends links through the centre.
 * PageServer supports only the name open and records itself in the static last field whenever
 * checkValid runs. The tests use that field to see which page name and query parameters were
 * parsed, and whether a server was reached at all.
 */
package com.qq.reader.common.qurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A qurl reaches the server registered under its name, with its page name and query; a link of an
 * unknown server, of a name its server does not take, or of another scheme is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class URLCenterTest {

    public static class PageServer extends URLServer {
        /**
         * Reset to null in setUp before each test, because a static field outlives the test
         * instances.
         */
        static PageServer last;

        public PageServer(Activity activity, String name, String qurl) {
            super(activity, name, qurl);
        }

        @Override
        public void fillSupportedNames(List<String> names) {
            names.add("open");
        }

        @Override
        public boolean checkValid() {
            last = this;
            // Valid only when the parsed name is among the supported names and an activity was
            // passed.
            return isSupported() && getActivity() != null;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        URLCenter.init(new QRUrlServerDispatcher());
        URLCenter.registerURLServer("page", PageServer.class);
        activity = Robolectric.buildActivity(Activity.class).get();
        PageServer.last = null;
    }

    @Test
    public void qurlReachesItsServer() {
        // The title value is percent-encoded UTF-8, and the assertion below expects it decoded.
        String qurl = "ywdreamer://nativepage/page/open?id=7&title=%E6%A2%A6";
        assertTrue(URLCenter.isMatchQURL(qurl));
        assertTrue(URLCenter.excuteURL(activity, qurl));
        assertEquals("open", PageServer.last.getName());
        assertEquals("7", PageServer.last.getParams().get("id"));
        assertEquals("梦", PageServer.last.getParams().get("title"));
    }

    @Test
    public void badQurlsAreRefused() {
        assertFalse(URLCenter.excuteURL(activity, "ywdreamer://nativepage/page/close?id=7"));
        // close does reach PageServer and is refused by checkValid, since fillSupportedNames adds
        // only open.
        assertEquals("close", PageServer.last.getName());
        PageServer.last = null;
        assertFalse(URLCenter.isMatchQURL("ywdreamer://nativepage/nobody/open"));
        assertFalse(URLCenter.excuteURL(activity, "ywdreamer://nativepage/nobody/open"));
        assertFalse(URLCenter.excuteURL(activity, "https://example.org/nativepage/page/open"));
        assertFalse(URLCenter.excuteURL(activity, null));
        // An unknown server, another scheme and a null link never create a PageServer, so last
        // stays null.
        assertNull(PageServer.last);
    }
}
