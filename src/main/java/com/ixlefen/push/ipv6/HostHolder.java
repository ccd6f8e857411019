/*
 * Holds one host pair for IPDirector: an origin host, the target host it maps to, and an expiry
 * time in epoch milliseconds before which IPv6Interceptor sends origin-host requests straight to
 * the origin.
 */
package com.ixlefen.push.ipv6;

public class HostHolder {
    private long expireTime ;
    private String targetHost;
    private String originHost;

    public long getExpireTime() {
        return expireTime;
    }

    public String getOriginHost() {
        return originHost;
    }

    public String getTargetHost() {
        return targetHost;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setOriginHost(String originHost) {
        this.originHost = originHost;
    }

    public void setTargetHost(String targetHost) {
        this.targetHost = targetHost;
    }
}
