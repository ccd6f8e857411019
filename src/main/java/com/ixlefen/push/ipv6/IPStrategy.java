/*
 * Holds the routing settings that IPv6Interceptor reads: retry count, retry wait in ms, strategy
 * type and how long a failover lasts. Only the strategy type has a setter.
 */
package com.ixlefen.push.ipv6;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IPStrategy {
    private long maxRetries = 1;
    private long retryInterval = 1000;
    private String strategyType = "2";
    /**
     * 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes.
     */
    private long validDuration = 1000 * 60 * 30;

    public long getValidDuration() {
        return validDuration;
    }


    @StrategyValue
    public String getStrategyType() {
        return strategyType;
    }

    public long getMaxRetries() {
        return maxRetries;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public void setStrategyType(@StrategyValue String strategyType) {
        this.strategyType = strategyType;
    }

    /**
     * Source-only marker, discarded at compile time, so it enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StrategyValue {

    }
}
