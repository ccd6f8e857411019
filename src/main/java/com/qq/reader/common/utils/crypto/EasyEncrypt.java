/*
 * Scrambles byte arrays with a repeating-key XOR. The key string is built once from a fixed char
 * array by xorChars, then cached, and Encrypt XORs each data byte with the key char at the same
 * position modulo the key length.
 */
package com.qq.reader.common.utils.crypto;

import android.text.TextUtils;

public class EasyEncrypt {
    public static class DecryptResult {
    }

    private static String cachedValue;

    private static String buildSecret() {
        char[] secret = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
        return xorChars(secret, 150);
    }

    public static String getSecret() {
        // The key is built on the first call and reused afterwards; an empty cached value also
        // triggers a rebuild.
        if(TextUtils.isEmpty(cachedValue)) {
            cachedValue = buildSecret();
        }
        return cachedValue;
    }

    /**
     * Each byte XOR the secret's char at the same place, the secret repeating; the result has the input's length.
     */
    public static byte[] Encrypt(byte[] data) {
        String secret = getSecret();
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ secret.charAt(i % secret.length()));
        }
        return out;
    }

    public static byte[] Decrypt(byte[] data) {
        // XOR with the same key stream undoes itself, so running Encrypt again restores the
        // original bytes.
        return Encrypt(data);
    }

    private static String xorChars(char[] chars, int xorVal) {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < chars.length; i++) {
            // Each output char is the input char XOR xorVal, so the result is as long as the
            // input.
            builder.append((char) (chars[i] ^ xorVal));
        }
        return builder.toString();
    }

}
