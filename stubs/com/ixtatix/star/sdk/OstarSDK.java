// Stand-in for the device-identifier SDK ("Ostar"): the real one collects device identifiers and
// hands out an encrypted token; this one builds the token as JSON from the app key, channel,
// version and the identifiers its strategy allows (Android id only, the others are not read here).
package com.ixtatix.star.sdk;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per app key lives in a static map, so each getInstance call with the same key
 * shares its channel, version, logging and strategy settings; setters and strategy methods return
 * this for chaining, and getToken reads those fields when called, so set them first.
 */
public class OstarSDK implements IOstarSDK, IOstarSDK.Strategy {
    private static final Map<String, OstarSDK> instances = new HashMap<>();

    private final String appKey;
    private String channelId = "";
    private String appVersion = "";
    private boolean logAble;
    private LogObserver logObserver;
    private boolean androidIdEnabled;
    private Context context;

    private OstarSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized IOstarSDK getInstance(String appKey) {
        OstarSDK sdk = instances.get(appKey);
        if (sdk == null) {
            sdk = new OstarSDK(appKey);
            instances.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public IOstarSDK setChannelID(String channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
    public IOstarSDK setAppVersion(String version) {
        this.appVersion = version;
        return this;
    }

    @Override
    public IOstarSDK setLogAble(boolean logAble) {
        this.logAble = logAble;
        return this;
    }

    @Override
    public IOstarSDK setLogObserver(LogObserver observer) {
        this.logObserver = observer;
        return this;
    }

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }
        this.context = context.getApplicationContext();
        log("init " + appKey + " channel=" + channelId + " version=" + appVersion);
        return true;
    }

    @Override
    public Strategy getStrategy() {
        return this;
    }

    @Override
    public String getToken() {
        try {
            JSONObject token = new JSONObject();
            token.put("appKey", appKey);
            token.put("channel", channelId);
            token.put("version", appVersion);
            if (androidIdEnabled && context != null) {
                token.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
            return token.toString();
        } catch (Exception e) {
            log("token failed: " + e);
            return "";
        }
    }

    /** q16 and q36 are 16- and 36-character ids. */
    @Override
    public boolean isOstarValid(String q16, String q36) {
        return q16 != null && q16.length() == 16 && q36 != null && q36.length() == 36;
    }

    @Override
    public Strategy enableOAID(boolean enable) {
        return this;
    }

    @Override
    public Strategy enableIMEI(boolean enable) {
        return this;
    }

    @Override
    public Strategy enableIMSI(boolean enable) {
        return this;
    }

    @Override
    public Strategy enableAndroidId(boolean enable) {
        androidIdEnabled = enable;
        return this;
    }

    @Override
    public Strategy enableMAC(boolean enable) {
        return this;
    }

    @Override
    public Strategy enableCid(boolean enable) {
        return this;
    }

    @Override
    public Strategy enableProcessInfo(boolean enable) {
        return this;
    }

    private void log(String msg) {
        if (logAble && logObserver != null) {
            logObserver.onLog(msg);
        }
    }
}
