// Stand-in for the IPv6 host-switch library: a host and its IPv6 host.
package com.yunwen.ipv6;

public class IPV6HostHolder {
    final String host;
    final String ipv6Host;

    IPV6HostHolder(String host, String ipv6Host) {
        this.host = host;
        this.ipv6Host = ipv6Host;
    }

    public boolean isIPV6Host(String host) {
        return ipv6Host != null && ipv6Host.equals(host);
    }
}
