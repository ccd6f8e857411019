// Stand-in for the IPv6 host-switch library: maps hosts to their IPv6 hosts.
package com.yunwen.ipv6;

import java.util.HashMap;
import java.util.Map;

public class IPV6HostRedirector {
    private final HashMap<String, IPV6HostHolder> sInterceptHosts = new HashMap<>();

    IPV6HostRedirector(Map<String, String> hostMap) {
        for (Map.Entry<String, String> entry : hostMap.entrySet()) {
            IPV6HostHolder holder = new IPV6HostHolder(entry.getKey(), entry.getValue());
            sInterceptHosts.put(entry.getKey(), holder);
            sInterceptHosts.put(entry.getValue(), holder);
        }
    }

    String redirect(String host) {
        IPV6HostHolder holder = sInterceptHosts.get(host);
        return holder != null && holder.host.equals(host) && YWIPv6.preferIpv6() ? holder.ipv6Host : host;
    }
}
