/*
 * Gives page JavaScript a string store keyed by name: put, get and remove each call the matching
 * OldConfig.SysConfig local-string method with the context given at construction.
 */
package com.ixlefen.dreamer.web.js;

import android.content.Context;

import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.dreamer.common.config.OldConfig;

public class JSLocalStorage extends JsBridge.JsHandler{
    private Context context;
    public JSLocalStorage(Context context){
        this.context = context;
    }

    public void put(String key, String value) {
        OldConfig.SysConfig.putLocalString(context, key, value);
    }

    public String get(String key) {
        return OldConfig.SysConfig.getLocalString(context, key);
    }

    public void remove(String key) {
        OldConfig.SysConfig.removeLocalString(context, key);
    }
}
