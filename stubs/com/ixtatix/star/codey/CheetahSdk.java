// Stand-in for the device-audit SDK's entry point, a service that can't be had here: it keeps the
// user info it is given and reports nothing.
package com.ixtatix.star.codey;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CheetahSdk implements ICheetahSdk {
    private static final CheetahSdk instance = new CheetahSdk();
    private final Map<String, String> userInfo = new HashMap<>();
    private boolean initialized;

    public static ICheetahSdk getInstance() {
        return instance;
    }

    @Override
    public String getTick() {
        return "";
    }

    @Override
    public String getEvent() {
        return "t." + getTick();
    }

    @Override
    public synchronized boolean init(Context context) {
        initialized = context != null;
        return initialized;
    }

    @Override
    public boolean report() {
        return false;
    }

    @Override
    public synchronized ICheetahSdk setUserInfo(String type, String value) {
        userInfo.put(type, value);
        return this;
    }

    @Override
    public String getVersion() {
        return "1.0.8";
    }
}
