package com.qq.reader.abtest_sdk.network;

public final class DomainConstants {

    /**
     * This stays null until switchDomain is called.
     */
    public static String baseUrl;

    private DomainConstants() {
    }

    /**
     * Debug builds use the pre-release host and all others use production.
     */
    public static void switchDomain(boolean isDebug) {
        if (isDebug) {
            baseUrl = "https://pre-abtest.example/";
        } else {
            baseUrl = "https://abtest.example/";
        }
        // The server replacement on this machine (stubs/) sets this to its base URL before the app starts.
        baseUrl = System.getProperty("dreamer.server.url", baseUrl);
    }

}
