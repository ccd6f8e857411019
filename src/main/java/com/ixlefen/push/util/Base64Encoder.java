package com.ixlefen.push.util;

import android.util.Base64;

/**
 * Base64 without line breaks, as the push server reads it.
 */
public class Base64Encoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
