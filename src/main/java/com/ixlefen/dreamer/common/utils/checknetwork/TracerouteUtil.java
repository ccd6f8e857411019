package com.ixlefen.dreamer.common.utils.checknetwork;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces the route to a host on a thread of its own: onMessage gets the host's IP, then one ping
 * per hop with a growing time to live names each router on the way, until the host itself answers
 * or 30 hops have passed. onResult gets 0 when the host was reached, and the hop list.
 */
public class TracerouteUtil extends Thread {
    private static final Pattern FROM = Pattern.compile("[Ff]rom (\\S+?):? ");
    private final String host;
    private final IPCallback callback;

    public TracerouteUtil(String host, IPCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        StringBuilder out = new StringBuilder("traceroute " + host + "\n");
        int status = -1;
        try {
            String ip = InetAddress.getByName(host).getHostAddress();
            callback.onMessage(ip);
            for (int ttl = 1; ttl <= 30 && status != 0; ttl++) {
                StringBuilder hop = new StringBuilder();
                status = PingUtil.exec(hop, "ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), ip);
                Matcher from = FROM.matcher(hop);
                out.append(ttl).append(' ').append(from.find() ? from.group(1) : "*").append('\n');
            }
        } catch (Exception e) {
            out.append(e).append('\n');
        }
        callback.onResult(status, out.toString());
    }
}
