// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the report host; the app's own host on this machine stands in, nothing is sent.
package com.tencent.qmethod.monitor.network;

public class PMonitorNetwork {
    public static String attainHost() {
        return "http://localhost";
    }
}
