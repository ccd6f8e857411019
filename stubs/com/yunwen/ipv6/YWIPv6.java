// Stand-in for the IPv6 host-switch library: keeps the strategy and makes the host interceptor.
package com.yunwen.ipv6;

import java.util.Map;

public class YWIPv6 {
    private static String sStrategy;
    private static final IPV6SelectStrategy sIpv6SelectStrategy = new IPV6SelectStrategy();

    public static synchronized void init(String strategy) {
        sStrategy = strategy;
    }

    public static synchronized boolean isInit() {
        return sStrategy != null;
    }

    public static synchronized String getStrategy() {
        return sStrategy;
    }

    static boolean preferIpv6() {
        return "2".equals(getStrategy()) && !sIpv6SelectStrategy.isDowngraded();
    }

    public static IPV6HostInterceptor createInterceptor(Map<String, String> hostMap) {
        return new IPV6HostInterceptor(new IPV6HostRedirector(hostMap));
    }
}
