// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Unlike the SDK, which applies the configured ban or cache rule first, each method here calls the
 * platform object directly.
 */
public class NetworkMonitor {
    public static int getType(NetworkInfo info) {
        return info.getType();
    }

    public static String getTypeName(NetworkInfo info) {
        return info.getTypeName();
    }

    public static int getSubtype(NetworkInfo info) {
        return info.getSubtype();
    }

    public static int getNetworkType(TelephonyManager manager) {
        return manager.getNetworkType();
    }

    public static String getSSID(WifiInfo info) {
        return info.getSSID();
    }

    public static String getBSSID(WifiInfo info) {
        return info.getBSSID();
    }

    public static int getIpAddress(WifiInfo info) {
        return info.getIpAddress();
    }

    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }

    public static Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
        return networkInterface.getInetAddresses();
    }
}
