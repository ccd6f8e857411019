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
        OldConfig.SysConfig.putValue(context, key, value);
    }

    public void get(String key) {
        OldConfig.SysConfig.getValue(context, key);
    }

    public void remove(String key) {
        OldConfig.SysConfig.removeValue(context, key);
    }
}
