/*
 * A single call to the privacy JSB handler with an elementCheck link whose checkResult is the word
 * "partial" must report the link as handled and pass 1 to the callback.
 */
package com.tencent.qmethod.monitor.ext.download.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's check result reaches the callback: 0 as 0, anything else (here a word) as 1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebElementCheckerTest {

    @Test
    public void aResultThatIsNoNumberIsAnsweredAsOne() {
        List<Integer> results = new ArrayList<>();
        // Only onCheckResult records anything; the other callback methods answer null or false.
        WebElementCheckCallback callback = new WebElementCheckCallback() {
            @Override public String getApkDownloadUrl() { return null; }
            @Override public void onCheckResult(int result) { results.add(result); }
            @Override public boolean hasDownloadBtn() { return false; }
            @Override public Bitmap getWebCapture() { return null; }
        };
        WebView page = new WebView(ApplicationProvider.getApplicationContext());
        // true means the link was taken by the handler; resultJson is an empty object.
        assertTrue(WebElementChecker.checkAndHandlePrivacyJsb(page,
                "downloadmonitor://elementCheck/1?checkResult=partial&resultJson={}", callback));
        // Exactly one result, and it is 1.
        assertEquals(List.of(1), results);
    }
}
