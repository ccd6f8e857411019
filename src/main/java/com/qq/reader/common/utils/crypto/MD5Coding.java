/*
 * Computes MD5 digests as raw bytes or as a hex string.
 */
package com.qq.reader.common.utils.crypto;

import java.security.MessageDigest;

/**
 * MD5编码类
 */
public class MD5Coding {

    public static byte[] digest(byte data[]) {
        byte[] b  = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            b = md.digest();
        } catch ( Exception e ) {
            // Any failure, including null data passed to update, yields null instead of an
            // exception.
            b = null;
        }
        return b;
    }

    public static String digestHex(byte data[]) {
        return com.qq.reader.abtest_sdk.utils.Utility.toHexString(digest(data));
    }
}
