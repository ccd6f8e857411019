/*
 * Sets up the statistics SDK: it stores the Application and Configuration on the StatisticsManager
 * singleton, copies the debug flag, app version and app id into Constants, and then starts event
 * collection.
 */
package com.qq.reader.statistics;

import android.app.Application;

public class SpiderSDK {

    private static void checkNotNull(Object object, String msg) {
        if (object == null) {
            throw new NullPointerException(msg + " can not be null");
        }
    }

    public static void init(Application application, Configuration configuration) {
        StatisticsManager.getInstance().application = application;
        StatisticsManager.getInstance().configuration = configuration;
        Constants.debug = configuration.debug;
        Constants.appVersion = configuration.appVersion;
        // Each check runs after its value has been copied into Constants. A null value is
        // therefore stored before the exception is thrown, and start is never reached.
        checkNotNull(configuration.appVersion, "app version");
        Constants.appId = configuration.appId;
        checkNotNull(configuration.appId, "app id");
        StatisticsManager.getInstance().start();
    }
}
