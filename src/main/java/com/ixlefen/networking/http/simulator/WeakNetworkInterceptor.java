/*
 * Slows or fails OkHttp calls to imitate a poor network, reading WeakNetworkSimulator's shared
 * volatile settings afresh on every call. When the simulator is disabled or in mode 0, the call
 * passes straight through. Mode 1 sleeps for the timeout and throws SocketTimeoutException without
 * ever proceeding. Any other mode sleeps in proportion to the request and response body sizes.
 */
package com.ixlefen.networking.http.simulator;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that plays WeakNetworkSimulator's settings on each call.
 */
public class WeakNetworkInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        WeakNetworkSimulator simulator = WeakNetworkSimulator.getInstance();
        Request request = chain.request();
        if (!simulator.isEnabled() || simulator.getMode() == 0) {
            return chain.proceed(request);
        }
        if (simulator.getMode() == 1) {
            pause(simulator.getTimeoutMs());
            throw new SocketTimeoutException("weak network: " + request.url());
        }
        if (request.body() != null) {
            // The delay comes before sending, so the whole request body is charged up front. A
            // body of unknown length (-1) adds no delay.
            pause(transferMs(request.body().contentLength(), simulator.getRequestBytesPerSecond()));
        }
        Response response = chain.proceed(request);
        if (response.body() != null) {
            // Sleeping after proceed delays handing over the response, not the reading of its
            // bytes.
            pause(transferMs(response.body().contentLength(), simulator.getResponseBytesPerSecond()));
        }
        return response;
    }

    private static long transferMs(long bytes, long bytesPerSecond) {
        // For example, 50,000 bytes at 10,000 bytes per second gives 5,000 ms. A size or rate of
        // zero or below gives 0.
        return bytes > 0 && bytesPerSecond > 0 ? bytes * 1000 / bytesPerSecond : 0;
    }

    private static void pause(long ms) throws InterruptedIOException {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interrupt into an IOException subtype, which OkHttp callers already handle.
            throw new InterruptedIOException();
        }
    }
}
