// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: sampling decisions; reports are never sent, so nothing is sampled for sending.
package com.tencent.qmethod.monitor.report;

public class SampleHelper {
    public static boolean sampleIt(double rate) {
        return Math.random() < rate;
    }

    public static boolean canReport(String scene, String module, String apiName, String strategy) {
        return false;
    }
}
