// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: a call-count limit within a time span.
package com.tencent.qmethod.monitor.config;

public class HighFrequency {
    public static final HighFrequency HIGH = new HighFrequency(1000L, 10);

    public final long durationMillSecond;
    public final int count;

    public HighFrequency(long durationMillSecond, int count) {
        this.durationMillSecond = durationMillSecond;
        this.count = count;
    }
}
