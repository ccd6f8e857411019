/*
 * Gives a page the app's details through the JS bridge. getAppInfo reads the package info, builds
 * a JSON object and calls the named page function with it. Any failure is thrown to the caller.
 */
package com.ixlefen.dreamer.web.js;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.qq.reader.component.offlinewebview.web.core.IWebView;
import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.dreamer.common.config.GlobalConfig;

import org.json.JSONObject;

public class JSAPP extends JsBridge.JsHandler {
    private Activity activity;
    private IWebView webView;

    public JSAPP(Activity activity, IWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Answers callback({version, versionCode, platform, osVersion, qimei}) as an object.
     */
    public void getAppInfo(String callback) throws Exception {
        // If the package lookup fails, NameNotFoundException reaches the caller and the page gets
        // no callback.
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        JSONObject appInfo = new JSONObject();
        appInfo.put("version", info.versionName);
        appInfo.put("versionCode", info.versionCode);
        appInfo.put("platform", "android");
        appInfo.put("osVersion", Build.VERSION.RELEASE);
        appInfo.put("qimei", GlobalConfig.getQimei36());
        // For example, callback "cb" loads javascript:cb({...}), with the object written inline as
        // JSON text.
        webView.loadUrl("javascript:" + callback + "(" + appInfo + ")");
    }

    @Override
    public boolean customCallback() {
        return true;
    }
}
