// Stand-in for the device-identifier SDK ("Ostar"): the app-facing interface, with the members the app calls.
package com.ixtatix.star.sdk;

import android.content.Context;

public interface IOstarSDK {

    interface LogObserver {
        void onLog(String msg);
    }

    /** Which identifiers the SDK may collect. */
    interface Strategy {
        Strategy enableOAID(boolean enable);

        Strategy enableIMEI(boolean enable);

        Strategy enableIMSI(boolean enable);

        Strategy enableAndroidId(boolean enable);

        Strategy enableMAC(boolean enable);

        Strategy enableCid(boolean enable);

        Strategy enableProcessInfo(boolean enable);
    }

    IOstarSDK setChannelID(String channelId);

    IOstarSDK setAppVersion(String version);

    IOstarSDK setLogAble(boolean logAble);

    IOstarSDK setLogObserver(LogObserver observer);

    boolean init(Context context);

    Strategy getStrategy();

    /** Token the app's server exchanges for the device ids (q16, q36). */
    String getToken();

    boolean isOstarValid(String q16, String q36);
}
