// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: how long a cached value stays valid.
package com.tencent.qmethod.monitor.config;

public class CacheTime {
    public final long durationMillSecond;

    public CacheTime(long durationMillSecond) {
        this.durationMillSecond = durationMillSecond;
    }
}
