/*
 * Small helpers for the push SDK: null-tolerant text encoding, quiet closing of streams and HTTP
 * responses, and a look at the active network through ConnectivityManager.
 */
package com.ixlefen.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;

import okhttp3.Response;

public class YWUtil {

    public static byte[] getBytes(String text, String charset) throws UnsupportedEncodingException {
        // A null text gives an empty array; an unknown charset name throws.
        return text == null ? new byte[0] : text.getBytes(charset);
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c == null) {
                continue;
            }
            // Nulls are skipped and each close failure is swallowed, so one failing closeable does
            // not stop the rest from closing.
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeResponse(Response response) {
        closeQuietly(response);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the system gives no ConnectivityManager, which both callers read as no
        // network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
