/*
 * Applies one fixed setup to the SDK's WebSettings: app cache, DOM storage and databases are
 * enabled, and the cache and database directories are private app directories named "cache" and
 * "storage".
 */
package com.qq.reader.component.offlinewebview.web.utils;

import android.content.Context;
import android.os.Build;

import com.tencent.smtt.sdk.WebSettings;

public class WebUtil {

    /**
     * 配置tx webview
     */
    public static void configureWebSettings(Context activityContext, WebSettings webSettings) {
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 8388608 is 8 × 1024 × 1024 bytes, so the app cache is capped at 8 MiB.
        webSettings.setAppCacheMaxSize(8388608L);
        webSettings.setCacheMode(-1);
        webSettings.setAppCachePath(activityContext.getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(activityContext.getDir("storage", Context.MODE_PRIVATE).getPath());
        // On API 16 and later, file and content access stay on, but pages loaded from file URLs
        // may not read other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }
}
