// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: lag detection parameters.
package com.tencent.rmonitor.looper.provider;

public class LagParam {
    public float eventSampleRatio;
    public long threshold;
    public long collectStackIntervalInMs;
    public long maxCollectStackDurationInMs;
}
