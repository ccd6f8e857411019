// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: times named steps.
package com.geetest.onelogin.t;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracer {
    private static final Tracer INSTANCE = new Tracer();
    private final Map<String, Long> starts = new HashMap<>();

    public static Tracer getInstance() {
        return INSTANCE;
    }

    public synchronized void begin(String name) {
        starts.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void end(String name) {
        Long start = starts.remove(name);
        if (start != null) {
            Log.d("OneLogin", name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
