/*
 * Sends analytics events as flat string maps through YWNetHelper.reportData. reportError and
 * reportSuccess add status fields and delegate to reportEvent, which adds device and SDK details
 * and the event id before sending. Each method writes into the caller's map, so the map comes back
 * altered. Exceptions are logged or discarded, never thrown.
 */
package com.ixlefen.push.logreport;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.net.YWNetHelper;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class LogReport {
    private static boolean enabled = false;
    /**
     * Shared instance that serializes non-string messages in reportSuccess.
     */
    private static Gson gson = new Gson();

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Brand and model have '|' replaced by '_' before UTF-8 URL encoding, so a brand of A|B
     * becomes A_B. Token, network, app id and SDK version are added only when available, and a
     * null context skips the last three. An exception is logged, and any entries already put stay
     * in the map.
     */
    private static void addDeviceInfo(Map<String, String> map) {
        try {
            map.put("brand", URLEncoder.encode(Build.BRAND.replaceAll("\\|", "_"), "utf-8"));
            map.put("model", URLEncoder.encode(DeviceInfoMonitor.getModel().replaceAll("\\|", "_"), "utf-8"));
            map.put("os_ver", URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
            map.put("platform", "Android");
            if (!TextUtils.isEmpty(YWPushParam.token)) {
                map.put("ver", YWPushParam.token);
            }
            Context context = YWPushSDK.getContext();
            if (context != null) {
                map.put("net", YWUtil.getNetworkType(context));
            }
            if (!(context == null || TextUtils.isEmpty(YWPushSDK.getYWPushKey(context)))) {
                map.put("appid", YWPushSDK.getYWPushKey(context));
            }
            if (context != null && !TextUtils.isEmpty(YWPushSDK.getVersion(context))) {
                map.put("sdk_version", URLEncoder.encode(YWPushSDK.getVersion(context), "utf-8"));
            }
        } catch (Exception e) {
            YWPushLog.printException(e);
        }
    }

    /**
     * Device info goes in first and eventId last, so eventId overrides a same-named key. All
     * exceptions, including those from reportData, are dropped silently.
     */
    public static void reportEvent(String eventId, Map<String, String> map) {
        try {
            addDeviceInfo(map);
            map.put("eventId", eventId);
            YWNetHelper.reportData(map);
        } catch (Exception ignored) {
        }
    }

    public static void reportError(String eventId, long errorCode, String errorMsg, Map<String, String> map) {
        try {
            // Stored as its decimal string, e.g. 404L becomes "404".
            map.put("errorCode", String.valueOf(errorCode));
            map.put("errorMsg", errorMsg);
            map.put("status", "failed");
            reportEvent(eventId, map);
        } catch (Exception e) {
            YWPushLog.printException(e);
        }
    }

    public static void reportSuccess(String eventId, Object msg, HashMap<String, String> map) {
        try {
            // A null msg leaves no "msg" key. A YWPushMessage is first turned into its JSON text,
            // a String is stored as is, and any other object is serialized with Gson.
            if (msg != null) {
                if (msg instanceof YWPushMessage) {
                    msg = YWPushMessage.convert2JSONObject((YWPushMessage) msg).toString();
                }
                if (msg instanceof String) {
                    map.put("msg", (String) msg);
                } else {
                    map.put("msg", gson.toJson(msg));
                }
            }
            map.put("status", "success");
            reportEvent(eventId, map);
        } catch (Exception e) {
            YWPushLog.printException(e);
        }
    }
}
