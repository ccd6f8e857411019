package com.ixlefen.ywlogin.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlefen.ywlogin.YWLoginApplication;

/**
 * The login pages' saved settings (such as the accounts signed in before), in one preferences file.
 */
public class Config {
    private static final Config INSTANCE = new Config();

    public static Config getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return YWLoginApplication.getInstance().getSharedPreferences("ywlogin_config", Context.MODE_PRIVATE);
    }

    public String GetSetting(String key, String def) {
        return prefs().getString(key, def);
    }

    public void SetSetting(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
