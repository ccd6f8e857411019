// Stand-in for the analytics SDK (Beacon), which can't be had here: keeps the settings and posts each reported event,
// with the settings, as JSON to the statistics host on this machine (the backend replacement under the system property
// dreamer.server.url, path beacon/report) on its own thread; without that property nothing is sent.
package com.tencent.beacon.event.open;

import android.content.Context;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, String> additionalParams = new HashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread t = new Thread(task, "beacon-report");
        t.setDaemon(true);
        return t;
    });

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

    /**
     * The context and config are ignored and nothing starts here; only the app key is kept for
     * later reports, while the real SDK begins its own collection and upload at this call.
     */
    public void start(Context context, String appKey, BeaconConfig config) {
        put("appKey", appKey);
    }

    public boolean report(BeaconEvent event) {
        String host = System.getProperty("dreamer.server.url");
        if (event == null || host == null) {
            return false;
        }
        Map<String, Object> body = new HashMap<>();
        synchronized (this) {
            body.put("settings", new HashMap<>(settings));
            body.put("additional", new HashMap<>(additionalParams));
        }
        body.put("code", event.code);
        body.put("succeed", event.isSucceed);
        body.put("type", event.type.name());
        body.put("params", event.params);
        byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        sender.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(host + "beacon/report").openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json);
                }
                c.getResponseCode();
                c.disconnect();
            } catch (Exception e) {
                System.err.println("beacon report failed: " + e);
            }
        });
        return true;
    }
}
