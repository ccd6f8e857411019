/*
 * Keeps a lookup from host names to HostHolder pairs and rebuilds URLs on a new host for
 * IPv6Interceptor. Each pair is indexed under both its origin and its target, so either host finds
 * the same holder.
 */
package com.ixlefen.push.ipv6;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IPDirector {
    private HashMap<String, HostHolder> hostHolders = new HashMap();

    public IPDirector(HashMap<String, String> map) {
        updateHosts(map);
    }

    public boolean hasHost(String host) {
        return hostHolders.containsKey(host);
    }

    /**
     * Builds a fresh map and swaps it in with one assignment, which also drops the expiry times of
     * earlier holders. E.g. {a→b} gives keys a and b, both pointing to one holder with origin a
     * and target b.
     */
    public void updateHosts(HashMap<String, String> map) {
        HashMap<String, HostHolder> tmpHolders = new HashMap();

        for (Map.Entry<String, String> en : map.entrySet()) {
            HostHolder holder = new HostHolder();
            holder.setOriginHost(en.getKey());
            holder.setTargetHost(en.getValue());
            tmpHolders.put(en.getKey(), holder);
            tmpHolders.put(en.getValue(), holder);
        }
        this.hostHolders = tmpHolders;
    }

    public HostHolder getHostHolder(String host) {
        return this.hostHolders.get(host);
    }

    /**
     * 构建跳转过后的URL
     */
    public String buildRedirectUrl(Uri uri, String newHost) {
        // Only the scheme, encoded path and encoded query come from uri, and newHost takes the
        // whole authority, so any port must be part of newHost.
        String scheme = uri.getScheme();
        String encodedPath = uri.getEncodedPath();
        String encodedQuery = uri.getEncodedQuery();
        StringBuilder sb = new StringBuilder();
        sb.append(scheme);
        sb.append("://");
        sb.append(newHost);
        sb.append(encodedPath);
        if (!TextUtils.isEmpty(encodedQuery)) {
            sb.append("?");
            sb.append(encodedQuery);
        }
        return sb.toString();
    }
}
