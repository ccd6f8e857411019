package com.tencent.qmethod.pandoraex.monitor;

// Stand-in for the privacy-API monitor SDK (pandoraex): passes the call straight to the system API.
public class DeviceInfoMonitor {
    public static String getModel() {
        return android.os.Build.MODEL;
    }
}
