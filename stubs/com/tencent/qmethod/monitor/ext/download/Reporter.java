// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: download-page checks are accepted and not reported.
package com.tencent.qmethod.monitor.ext.download;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class Reporter {
    public static boolean canReport(String hostPage, String url) {
        return false;
    }

    public static void report(WebView webView, String hostPage, String apkDownloadUrl, String checkUrl,
                              boolean hasDownloadBtn, Bitmap webCapture) {
    }
}
