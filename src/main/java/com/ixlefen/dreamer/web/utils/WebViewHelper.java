/*
 * Applies one fixed storage setup to WebView settings: DOM storage, an app cache capped at
 * 8L*1024*1024 = 8,388,608 bytes, the default cache mode and a database, with cache and database
 * kept in the app's private directories.
 */
package com.ixlefen.dreamer.web.utils;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;

public class WebViewHelper {

    public static void initWebSettings(Context context, WebSettings webSettings) {
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheMaxSize(8L * 1024L * 1024L);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCachePath(context.getDir("cache", 0).getPath());

        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(context.getDir("storage", 0).getPath());
    }
}
