package com.ixlefen.dreamer.common.utils.checknetwork;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * Finds the address this device is seen under from the internet, on a thread of its own. With a
 * url, that service is asked and its answer is the address; without one, the first global address
 * of the device's own interfaces is taken, and "none" (status -1) when the device only has private
 * ones, as behind a router.
 */
public class PublicIPUtil extends Thread {
    private final String url;
    private final IPCallback callback;

    public PublicIPUtil(String url, IPCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (url != null) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    callback.onResult(0, reader.readLine().trim());
                }
                return;
            }
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress() && !address.isSiteLocalAddress()
                            && (address.getAddress()[0] & 0xFE) != 0xFC) {
                        callback.onResult(0, address.getHostAddress());
                        return;
                    }
                }
            }
            callback.onResult(-1, "none");
        } catch (Exception e) {
            callback.onResult(-1, e.toString());
        }
    }
}
