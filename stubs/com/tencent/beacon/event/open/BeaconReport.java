// Stand-in for the analytics SDK (Beacon), which can't be had here: keeps the settings and accepts events; nothing is sent out.
package com.tencent.beacon.event.open;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, String> additionalParams = new HashMap<>();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    private synchronized void put(String key, String value) {
        settings.put(key, value);
    }

    public void setLogAble(boolean able) {
        put("logAble", String.valueOf(able));
    }

    public void setModel(String model) {
        put("model", model);
    }

    public void setChannelID(String channel) {
        put("channel", channel);
    }

    public void setOAID(String oaid) {
        put("oaid", oaid);
    }

    public void setQQ(String qq) {
        put("qq", qq);
    }

    public void setOstar(String ostar16, String ostar36) {
        put("ostar16", ostar16);
        put("ostar36", ostar36);
    }

    public void setCollectProcessInfo(boolean collect) {
        put("collectProcessInfo", String.valueOf(collect));
    }

    public synchronized void setAdditionalParams(Map<String, String> params) {
        if (params != null) {
            additionalParams.putAll(params);
        }
    }

    public void start(Context context, String appKey, BeaconConfig config) {
        put("appKey", appKey);
    }

    public boolean report(BeaconEvent event) {
        return event != null;
    }
}
