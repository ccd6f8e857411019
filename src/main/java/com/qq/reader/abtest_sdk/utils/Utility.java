/*
 * Hex encoding, MD5 hashing and null-tolerant map lookup helpers.
 */
package com.qq.reader.abtest_sdk.utils;

import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.Map;

public class Utility {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        final char[] chars = new char[bytes.length << 1];
        int index = 0;
        for (int i = 0, len = bytes.length; i < len; i++) {
            byte b = bytes[i];
            // The high nibble comes from the shifted byte and the low nibble from a mask, so byte
            // 0xAB (-85) gives "A" then "B"; output is uppercase and twice the input length.
            chars[index++] = HEX_DIGITS[(byte) (b >>> 4) & 0xF];
            chars[index++] = HEX_DIGITS[b & 0xF];
        }
        return new String(chars);
    }

    public static byte[] md5(byte[] bytes) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            return digest.digest();
        } catch (Exception ex) {
            // Any exception from the digest yields null, and md5Hex then returns null too because
            // toHexString maps null to null.
            return null;
        }

    }

    public static String md5Hex(byte[] bytes) {
        return toHexString(md5(bytes));
    }

    public static <K, V> V getOrDefault(@Nullable Map<K, V> map, K key, V defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        // A key mapped to null also yields the default, because the stored null falls through
        // firstNonNull.
        if (!map.containsKey(key)) {
            return defaultValue;
        }
        return firstNonNull(map.get(key), defaultValue);
    }

    public static <T> T firstNonNull(T obj1, T obj2) {
        if (obj1 == null) {
            return obj2;
        }
        return obj1;
    }

}
