/*
 * Exposes gotoWeb to page JavaScript and forwards it to the host browser's gotoWeb; if the host is
 * not a WebBrowserForContents, nothing happens.
 */
package com.ixlefen.dreamer.web.js;

import android.app.Activity;

import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.dreamer.web.activity.WebBrowserForContents;

public class JSGoToWeb extends JsBridge.JsHandler{
    private Activity activity;
    public JSGoToWeb(Activity activity){
        this.activity = activity;
    }

    public void gotoWeb() {
        if(activity instanceof WebBrowserForContents) {
            ((WebBrowserForContents) activity).gotoWeb();
        }
    }
}
