/*
 * Lets page JavaScript close the current H5 page by finishing the activity given at construction,
 * or does nothing if that activity is null; customCallback reports true.
 */
package com.ixlefen.dreamer.web.js;

import android.app.Activity;

import com.qq.reader.component.offlinewebview.web.core.JsBridge;

public class JSSns extends JsBridge.JsHandler {

    private Activity activity;

    public JSSns(Activity activity) {
        this.activity = activity;
    }

    /**
     * 退出当前H5页面
     */
    public void exitWebPage() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean customCallback() {
        return true;
    }
}
