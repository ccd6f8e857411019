/*
 * Both fields stay null until init runs, so getAppContext returns null before then; init stores
 * the application-level context, not the app itself.
 */
package com.qq.reader.common;

import android.app.Application;
import android.content.Context;

/**
 * 保存全局的Application与ApplicationContext
 */
public class Init {

    public static Application application;

    public static Context appContext;

    public static Context getAppContext(){
        return appContext;
    }

    public static void init(Application app) {
        application = app;
        appContext = app.getApplicationContext();
    }

}
