package com.qq.reader.component.offlinewebview.async.net;

/**
 * Sends the offline pack version check for the host app; the answer goes to the listener.
 */
public interface INetTaskHandler {
    void request(NetTaskListener listener, String requestBody);
}
