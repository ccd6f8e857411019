/*
 * Lets the page open a detail URL: inside a WebBrowserForContents the URL loads in place, and from
 * any other host a WebBrowserForContents is started with the URL in the "com.xx.reader.WebContent"
 * extra.
 */
package com.ixlefen.dreamer.web.js;

import android.app.Activity;
import android.content.Intent;

import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.dreamer.web.activity.WebBrowserForContents;

public class JSDetail extends JsBridge.JsHandler{
    private Activity activity;
    public JSDetail(Activity activity) {
        this.activity = activity;
    }

    public void openDetail(String url) {
        if(activity instanceof WebBrowserForContents) {
            WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
            webBrowserForContents.load(url);
        }else{
            Intent intent= new Intent();
            intent.setClass(activity, WebBrowserForContents.class);
            // CLEAR_TOP reuses a browser already in the task, finishing the activities above it,
            // instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.xx.reader.WebContent", url);
            activity.startActivity(intent);
        }

    }
}
