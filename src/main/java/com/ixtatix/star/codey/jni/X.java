/*
 * Loads the cheetah1 native library at class initialization and wraps native methods in static
 * helpers that return a neutral value when the library failed to load or a symbol is missing.
 * getDeviceInfo turns native output into a JSON string, or fills the shared ConfigStore values
 * with diagnostics and lets it build a result tagged with a code.
 */
package com.ixtatix.star.codey.jni;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Base64;

import com.ixtatix.star.codey.reflect.EventNameBuilder;
import com.ixtatix.star.codey.state.ConfigStore;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class X {
    /**
     * Set only by the static block or setLoaded; each public wrapper checks it before any native
     * call.
     */
    public static boolean loaded = false;
    /**
     * Holds the load failure message, overwritten by exceptions in getDeviceInfo; it becomes p8 in
     * the not-loaded report.
     */
    public static String loadError = "";

    /**
     * The wrappers below call a, e, i and t only after checking loaded.
     */
    private static native void a();

    private static native String e(Object context, int index);

    private static native boolean i(Context context, String[] names, Object[] args);

    private static native boolean r(Object value, int option);

    private static native void b(Object value);

    private static native int t(byte[] buffer, int option);

    /**
     * Lets callers override the flag, e.g. to skip all native calls; returns the new value.
     */
    public static boolean setLoaded(boolean loaded) {
        return X.loaded = loaded;
    }

    static {
        try {
            System.loadLibrary("cheetah1");
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            loadError = e.getMessage();
        }
    }

    public static void initNative() {
        if (!X.loaded) {
            return;
        }
        try {
            X.a();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static String readNativeInfo(Activity context, int index) {
        if (!X.loaded) {
            return "";
        }
        try {
            return X.e(context, index);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean executeNative(Context context, String[] names, Object[] args) {
        if (!X.loaded) {
            return false;
        }
        try {
            return X.i(context, names, args);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getDeviceInfo(Context context) {
        if (X.loaded) {
            try {
                byte[] buf = new byte[1024];
                // len is used as the byte count to encode, so only a value above zero produces a
                // payload.
                int len = X.t(buf, 1024);
                if (len > 0) {
                    // Flag 2 is Base64.NO_WRAP, keeping the encoded text on one line for the JSON
                    // field.
                    String params = Base64.encodeToString(buf, 0, len, 2);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "x1");
                        jsonObject.put("params", params);
                        return jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Falls back to a hand-built string of the same shape if JSONObject
                        // rejects a value.
                        return "{\"type\":\"x1\",\"params\":\"" + params + "\"}";
                    }
                }
                // A zero or negative len is recorded as text under p1 with result code x5.
                String msg = String.valueOf(len);
                ConfigStore configStore = ConfigStore.getInstance();
                configStore.values.put("p1",msg);
                return configStore.buildResult("x5");
            } catch (Exception e) {
                e.printStackTrace();
                loadError = e.getMessage();
                String msg = loadError;
                ConfigStore configStore = ConfigStore.getInstance();
                configStore.values.put("p1",msg);
                return configStore.buildResult("x4");
            }
        }
        // Library not loaded: report the device's ABI details instead
        String message = loadError;
        String primaryCpuAbi = "";
        String nativeLibraryDir = "";
        ConfigStore configStore = ConfigStore.getInstance();
        // primaryCpuAbi is read reflectively; with a null context both p1 and p2 stay empty.
        if (context != null) {
            primaryCpuAbi = (String) EventNameBuilder.getField(ApplicationInfo.class.getName(), context.getApplicationInfo(), "primaryCpuAbi");
        }
        configStore.values.put("p1",primaryCpuAbi);
        if (context != null) {
            nativeLibraryDir = (String) EventNameBuilder.getField(ApplicationInfo.class.getName(), context.getApplicationInfo(), "nativeLibraryDir");
        }
        configStore.values.put("p2",nativeLibraryDir);
        configStore.values.put("p3",Build.CPU_ABI);
        configStore.values.put("p4",Build.CPU_ABI2);
        configStore.values.put("p5",DeviceInfoMonitor.getModel());
        configStore.values.put("p6",Build.BRAND);
        configStore.values.put("p7",Build.VERSION.SDK);
        configStore.values.put("p8",message);
        return configStore.buildResult("x2");
    }

}
