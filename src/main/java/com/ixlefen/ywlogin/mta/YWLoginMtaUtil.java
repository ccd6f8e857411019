package com.ixlefen.ywlogin.mta;

import android.util.Log;

/**
 * The login SDK's event reporting. Events are written to the log; nothing is sent out.
 */
public class YWLoginMtaUtil {

    public enum StartType {
        NONE,
        SEND_PHONE_CODE,
        PWD_LOGIN
    }

    private static final String TAG = "YWLoginMta";

    /**
     * The flow that started the current request; the last request to set it wins.
     */
    public static StartType START_TYPE = StartType.NONE;

    public static void onTrigger(String event, String actionId, String description) {
        Log.d(TAG, "trigger " + event + " " + actionId + " " + description + " " + START_TYPE);
    }

    public static void onTrigger(String event, String actionId, long code, String description) {
        Log.d(TAG, "trigger " + event + " " + actionId + " code=" + code + " " + description + " " + START_TYPE);
    }

    public static void onTrigger(String url, long costMillis) {
        Log.d(TAG, "request " + url + " " + costMillis + "ms");
    }

    public static void onImpression(String page, String actionId, String description) {
        Log.d(TAG, "impression " + page + " " + actionId + " " + description);
    }

    public static void onShown(String page, String actionId, String description) {
        Log.d(TAG, "shown " + page + " " + actionId + " " + description);
    }

    public static void onClick(String page, String actionId, String description) {
        Log.d(TAG, "click " + page + " " + actionId + " " + description);
    }
}
