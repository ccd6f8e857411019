/*
 * Shows a short toast with text sent by the page, using the host activity's application context.
 */
package com.ixlefen.dreamer.web.js;

import android.app.Activity;
import android.widget.Toast;

import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

public class JSToast extends JsBridge.JsHandler {
    private Activity activity;

    public JSToast(Activity activity) {
        this.activity = activity;
    }

    public void showToast(String toast) {
        // Skips the toast when there is no activity or it is finishing, so no message appears for
        // a screen that is closing.
        if(activity == null || activity.isFinishing())
            return;
        ReaderToast.makeTextWithDuration(activity.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }
}
