// Stand-in for the crash-report SDK, which can't be had here: keeps the settings the app gives it; nothing is sent out.
package com.tencent.feedback.eup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final Map<String, String> info = new HashMap<>();
    private static CrashStrategyBean strategy;

    private static synchronized void put(String key, String value) {
        info.put(key, value);
    }

    public static void setProductVersion(Context context, String version) {
        put("productVersion", version);
    }

    public static void setDeviceId(Context context, String deviceId) {
        put("deviceId", deviceId);
    }

    public static void setAppChannel(Context context, String channel) {
        put("channel", channel);
    }

    public static void setUserId(Context context, String userId) {
        put("userId", userId);
    }

    public static void setDeviceModel(Context context, String model) {
        put("deviceModel", model);
    }

    public static void setRdmUuid(String uuid) {
        put("rdmUuid", uuid);
    }

    /**
     * The context and debug flag are ignored and no crash handler is installed, so a
     * CrashHandleListener is never called here; the real SDK starts catching crashes at this call.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, CrashStrategyBean crashStrategy) {
        put("appId", appId);
        strategy = crashStrategy;
    }
}
