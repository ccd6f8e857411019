/*
 * Reports the app's dark mode to page JavaScript as the string "1" when DarkModeManager says dark
 * mode is on, and "0" otherwise.
 */
package com.ixlefen.dreamer.web.js;

import android.app.Activity;
import android.os.Handler;

import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;

public class JSNightMode extends JsBridge.JsHandler {

    public JSNightMode(Activity appLoginActivity, Handler mHandler) {
    }

    public String isNightMode() {
        return DarkModeManager.isDarkMode()?"1":"0";
    }

}
