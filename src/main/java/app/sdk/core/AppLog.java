package app.sdk.core;

import android.util.Log;

/**
 * Debug log of the login SDK's network layer.
 */
public class AppLog {

    public static void log(String message) {
        Log.d("YWLoginSDK", message);
    }
}
