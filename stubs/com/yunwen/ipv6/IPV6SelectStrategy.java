// Stand-in for the IPv6 host-switch library: when IPv6 failed, IPv4 is used for a while.
package com.yunwen.ipv6;

public class IPV6SelectStrategy {
    private long downgradeDuration = 10 * 60 * 1000L;
    private long downgradedAt = -1;

    public void setDowngradeDuration(long duration) {
        downgradeDuration = duration;
    }

    synchronized void downgrade() {
        downgradedAt = System.currentTimeMillis();
    }

    synchronized boolean isDowngraded() {
        return downgradedAt >= 0 && System.currentTimeMillis() - downgradedAt < downgradeDuration;
    }
}
