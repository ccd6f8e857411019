// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: API-call sampling; no call is sampled for sending.
package com.tencent.qmethod.monitor.report.api;

public class ApiInvokeSample {
    public static boolean enableApiSample(String apiName) {
        return false;
    }
}
