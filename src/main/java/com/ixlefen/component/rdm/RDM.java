/*
 * Routes statistics events to a single IRDM delegate set through setDelegate, which YWBasic.start
 * calls.
 */
package com.ixlefen.component.rdm;

import android.content.Context;

import java.util.Map;

/**
 * Statistics events: each call is handed to the delegate that YWBasic.init sets; without one it is dropped.
 */
public class RDM {

    private static IRDM delegate;

    public static void setDelegate(IRDM rdm) {
        delegate = rdm;
    }

    public static void stat(String eventName, Map<String, String> params, Context context) {
        // Shorthand for success, zero elapse and extra, not real-time and not OEM.
        stat(eventName, true, 0, 0, params, false, false, context);
    }

    public static void statRealTime(String eventName, Map<String, String> params, Context context) {
        stat(eventName, true, 0, 0, params, true, false, context);
    }

    public static void stat(String eventName, boolean isSucceed, long elapse, long extra, Map<String, String> params,
                            boolean isRealTime, boolean isOEM, Context context) {
        // Reading the field once means a racing setDelegate(null) can't clear it between the check
        // and the call. wifiEnabled is always sent as false.
        IRDM rdm = delegate;
        if (rdm != null) {
            rdm.report2(eventName, isSucceed, elapse, extra, params, false, isRealTime, isOEM, context);
        }
    }
}
