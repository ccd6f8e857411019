// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class LocationMonitor {
    public static WifiInfo getConnectionInfo(WifiManager wifiManager) {
        return wifiManager.getConnectionInfo();
    }
}
