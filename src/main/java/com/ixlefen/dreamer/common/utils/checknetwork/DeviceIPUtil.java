/*
 * Produces the "IP : ..." line for the network check, choosing the Wi-Fi address or the first
 * non-loopback interface address by network type.
 */
package com.ixlefen.dreamer.common.utils.checknetwork;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qq.reader.component.logger.Logger;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.ixlefen.baseutil.YWNetUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备IP信息
 */
public class DeviceIPUtil {
    /**
     * 以int类型的ip地址转换成字符串类型的ip地址
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 得到本地ip
     */
    public static String getLocalIp() {
        // Returns the first non-loopback address of any interface, which may be IPv4 or IPv6;
        // gives "error" on SocketException and "none" when only loopback addresses exist.
        try {
            Enumeration<NetworkInterface> eni = NetworkMonitor.getNetworkInterfaces();
            while (eni.hasMoreElements()) {
                Enumeration<InetAddress> enip = NetworkMonitor.getInetAddresses(eni.nextElement());
                while (enip.hasMoreElements()) {
                    InetAddress ip = enip.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.d("WifiPreference IpAddress", ex.toString());
            return "error";
        }
        return "none";
    }

    /**
     * wifi连接下获取ip地址
     */
    private static String getWifiIp(Context ctx) {

        // Returns an empty string when the context, Wi-Fi manager or connection info is missing.
        if (ctx == null || ctx.getApplicationContext() == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(ctx.WIFI_SERVICE);

        if (wifiManager == null) {
            return "";
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(wifiManager);
        if (wifiInfo == null) {
            return "";
        }
        // The address comes back as a packed int and is turned into dotted form.
        int i = NetworkMonitor.getIpAddress(wifiInfo);
        return intToIp(i);
    }

    /**
     * 按当前网络类型获取IP信息
     */
    public static String getNetworkInfo(Context ctx) {
        // The prefix is always present, so a missing Wi-Fi address leaves just "IP : ".
        StringBuilder info = new StringBuilder("IP : ");
        // 1 取 WiFi 地址，2/3/4 取网卡地址，其余为 none
        switch (YWNetUtil.getNetType(ctx)) {
            case 1:
                info.append(getWifiIp(ctx));
                break;
            case 2:
            case 3:
            case 4:
                info.append(getLocalIp());
                break;
            default:
                info.append("none");
                break;
        }
        return info.toString();
    }
}
