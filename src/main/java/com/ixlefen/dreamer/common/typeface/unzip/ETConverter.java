package com.ixlefen.dreamer.common.typeface.unzip;

/**
 * JNI binding of the native font converter that turns a packed .ftf font into a .ttf. Its native
 * library is not part of this build, so a call fails and the caller keeps the .ftf.
 */
public class ETConverter {
    public native boolean native_ftf2ttf(String ftfPath, String ttfPath, String key, int version);
}
