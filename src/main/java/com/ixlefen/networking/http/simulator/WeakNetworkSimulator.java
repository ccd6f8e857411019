package com.ixlefen.networking.http.simulator;

/**
 * The weak network that WeakNetworkInterceptor plays when enabled: mode 1 holds each request for timeoutMs and
 * then fails it; mode 2 limits requests and responses to the given bytes per second; mode 0 changes nothing.
 */
public class WeakNetworkSimulator {

    private static final WeakNetworkSimulator INSTANCE = new WeakNetworkSimulator();

    private volatile boolean enabled;
    private volatile int mode;
    private volatile long timeoutMs;
    private volatile long requestBytesPerSecond;
    private volatile long responseBytesPerSecond;

    public static WeakNetworkSimulator getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setParameter(long timeoutMs, long requestBytesPerSecond, long responseBytesPerSecond) {
        this.timeoutMs = timeoutMs;
        this.requestBytesPerSecond = requestBytesPerSecond;
        this.responseBytesPerSecond = responseBytesPerSecond;
    }

    boolean isEnabled() {
        return enabled;
    }

    int getMode() {
        return mode;
    }

    long getTimeoutMs() {
        return timeoutMs;
    }

    long getRequestBytesPerSecond() {
        return requestBytesPerSecond;
    }

    long getResponseBytesPerSecond() {
        return responseBytesPerSecond;
    }
}
