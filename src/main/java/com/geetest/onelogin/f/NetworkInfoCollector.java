/*
 * Reads the active network once, at construction, and turns it into text through NetworkState's
 * toString.
 */
package com.geetest.onelogin.f;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The active network's state, as text for DeviceInfo.
 */
public class NetworkInfoCollector {
    private final NetworkState state;

    public NetworkInfoCollector(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // With no manager, no active NetworkInfo or no active Network the capabilities text is
        // "UNKNOWN"; otherwise it is String.valueOf of the active network's capabilities, which
        // gives "null" if they can't be read.
        state = new NetworkState(info, info == null || manager.getActiveNetwork() == null ? "UNKNOWN"
                : String.valueOf(manager.getNetworkCapabilities(manager.getActiveNetwork())));
    }

    @Override
    public String toString() {
        return state.toString();
    }
}
