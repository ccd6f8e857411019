/*
 * Lets an error page ask for a reload: retry forwards to the WebErrorReloader given at
 * construction, and does nothing when that reloader is null.
 */
package com.ixlefen.dreamer.web.js;

import android.content.Context;

import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.dreamer.web.utils.WebErrorReloader;

public class JSReload extends JsBridge.JsHandler{
    private WebErrorReloader webErrorReloader;
    public JSReload(Context context, WebErrorReloader webErrorReloader){
        this.webErrorReloader = webErrorReloader;
    }

    public void retry() {
        if(webErrorReloader != null) {
            webErrorReloader.retry();
        }
    }
}
