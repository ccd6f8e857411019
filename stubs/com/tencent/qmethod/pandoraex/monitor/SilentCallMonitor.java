package com.tencent.qmethod.pandoraex.monitor;

// Stand-in for the privacy-API monitor SDK (pandoraex): the real one times silent API calls from the
// last user interaction; this one keeps no record.
public class SilentCallMonitor {
    public static void onUserInteraction() {
    }
}
