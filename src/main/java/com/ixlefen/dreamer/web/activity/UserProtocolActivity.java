/*
 * Adjusts the parent browser's back/forward check so that bundled asset pages report 0 instead of
 * the parent's answer.
 */
package com.ixlefen.dreamer.web.activity;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

public class UserProtocolActivity extends WebBrowserForContents {
    @Override
    public int canGoBackOrForward() {
        if (mWebPage.canGoBack()) {
            String url = mWebPage.copyBackForwardList().getCurrentItem().getUrl();
            // Only checked when history exists; remote pages keep the parent's logic.
            if (url.startsWith("file:///android_asset")) {
                return 0;
            }
        }
        return super.canGoBackOrForward();
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
