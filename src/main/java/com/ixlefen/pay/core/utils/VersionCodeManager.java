package com.ixlefen.pay.core.utils;

/**
 * Version of the pay settings sent as ver with each request; the host app sets it.
 */
public class VersionCodeManager {
    private static final VersionCodeManager INSTANCE = new VersionCodeManager();

    public int VersionCode = 1;

    public static VersionCodeManager getInstance() {
        return INSTANCE;
    }
}
