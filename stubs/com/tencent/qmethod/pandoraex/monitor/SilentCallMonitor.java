// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: calls are accepted and nothing is reported.
package com.tencent.qmethod.pandoraex.monitor;

public class SilentCallMonitor {
    public static void onUserInteraction() {
    }
}
