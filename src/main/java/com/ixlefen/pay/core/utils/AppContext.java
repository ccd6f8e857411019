package com.ixlefen.pay.core.utils;

import android.app.Application;

import java.util.Map;

/**
 * What YWPayCore.init was given, for every request of the pay core.
 */
public class AppContext {
    public static int APP_ID;
    public static int AREA_ID;
    public static String KEY = "";
    public static String SOURCE;
    public static Map<String, String> EXTRA_HEADERS;

    private static Application application;

    public static void setAppContext(Application app) {
        application = app;
    }

    public static Application getInstance() {
        return application;
    }
}
