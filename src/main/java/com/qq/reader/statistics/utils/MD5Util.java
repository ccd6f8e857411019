/*
 * Turns strings into lowercase hex digests. sha256 reuses one lazily created MessageDigest, and
 * the synchronized modifier on the class keeps callers from interleaving updates on that shared
 * instance. md5 creates a fresh instance per call, checks an LruCache keyed by the trimmed input
 * before hashing, and falls back to a caller-supplied default.
 */
package com.qq.reader.statistics.utils;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*** 字符转换成 MD5 值 ***/
public class MD5Util {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final LruCache<String,String> cache = new LruCache<>(20);

    // 字节数组转换成十六进制字符串
    private static synchronized String toHexString(byte[] src)
    {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF keeps negative bytes positive, and a single hex digit is
            // left-padded, so 0x0A becomes "0a" rather than "a".
            String temp = Integer.toHexString(0xFF & src[i]);
            if (temp.length() == 1) {
                hexString.append("0");
            }
            hexString.append(temp);
        }
        return hexString.toString();
    }

    // 字符转换成 SHA-256 值
    public static synchronized String sha256(String src) {
        // Null and empty input are returned unchanged rather than hashed.
        if (src == null || src.length() == 0)
            return src;
        byte[] dataType = src.getBytes();
        try {
            if (digest == null) {
                digest = MessageDigest.getInstance("SHA-256");
            }
            digest.update(dataType);
            // digest() also resets the shared instance, so the next call starts clean.
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
    private static MessageDigest digest;

    /**
     * 把任意的字符串转换为md5
     *
     * @param fileName 要转换的字符串
     * @param defValue 为空或转换失败时返回的值
     */
    public static String md5(@Nullable String fileName,@NonNull String defValue) {
        long s = System.currentTimeMillis();
        if (TextUtils.isEmpty(fileName)) {
            return defValue;
        }
        // Trimming first makes " abc" and "abc" hash identically.
        fileName = fileName.trim();
        String s1 = cache.get(fileName);
        if (!TextUtils.isEmpty(s1)) {
            return s1;
        }
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        byte[] bytes = fileName.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] btInput = messageDigest.digest();
            // 把上面生成的密文换成16制
            int j = btInput.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : btInput) {
                // The high nibble and then the low nibble index the table: byte 0xAB yields 'a'
                // then 'b'.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            LogUtil.logInfo("MD5Util","fileNameToMD5: cost "+(System.currentTimeMillis()-s)+"ms");
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

}
