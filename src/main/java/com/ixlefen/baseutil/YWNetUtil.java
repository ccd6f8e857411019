/*
 * Describes the device's active network from ConnectivityManager's NetworkInfo: whether it is
 * connected, whether it is Wi-Fi, a coarse type code and a text line, alongside small URL helpers.
 * Each network method goes through getActiveNetwork, so a null context or a missing service is
 * treated as no network.
 */
package com.ixlefen.baseutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class YWNetUtil {

    /**
     * getHeaderNetType sends these codes as text, so their numbers are part of that header's
     * values.
     */
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;
    /** 4G and newer. */
    public static final int NET_TYPE_4G = 4;

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** One of the NET_TYPE_ values. */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but isn't connected counts as none.
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        // Mobile subtypes are grouped by generation; any subtype not listed, including LTE, newer
        // types and NETWORK_TYPE_UNKNOWN, falls to NET_TYPE_4G, as does a connected non-Wi-Fi
        // network of another kind with such a subtype.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NET_TYPE_3G;
            default:
                return NET_TYPE_4G;
        }
    }

    /** The active network as a line of the network check, e.g. "Network : WIFI" or "Network : MOBILE LTE". */
    public static String getNetworkDescription(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "Network : none";
        }
        // The subtype is appended only when its name is non-empty.
        return "Network : " + info.getTypeName() + (info.getSubtypeName().isEmpty() ? "" : " " + info.getSubtypeName());
    }

    /** The network type as the request header carries it. */
    public static String getHeaderNetType(Context context) {
        // E.g. a connected Wi-Fi network gives "1" and no connection gives "0".
        return String.valueOf(getNetType(context));
    }

    /** The query parameter's value, or null when the url has none or can't be parsed. */
    public static String getQueryParameter(String url, String key) {
        try {
            // Returns null when the key is absent; an opaque uri such as mailto:x throws on
            // getQueryParameter, which also ends as null.
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** Gives a url without a scheme (such as "host/path") the https scheme. */
    public static String formatUrl(String url) {
        // Null, empty and any url already containing "://" come back unchanged.
        if (url == null || url.isEmpty() || url.contains("://")) {
            return url;
        }
        return "https://" + (url.startsWith("//") ? url.substring(2) : url);
    }
}
