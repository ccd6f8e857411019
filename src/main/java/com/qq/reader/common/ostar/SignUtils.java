/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters, or an
 * empty string for null or empty input or when MD5 is unavailable.
 */
package com.qq.reader.common.ostar;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {
    /**
     * 创建 MD5 摘要
     *
     * @param stringToDigest 明文字符串
     * @return 创建的摘要（HEX 格式）
     */
    public static String md5Hex(String stringToDigest) {
        if(TextUtils.isEmpty(stringToDigest))
        {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String.getBytes() uses the platform default charset, so non-ASCII input is hashed in
            // that encoding.
            byte mdbytes[] = md.digest(stringToDigest.getBytes());

            StringBuilder hexString = new StringBuilder();
            for (byte mdbyte : mdbytes) {
                // Masking with 0xFF maps the signed byte to 0..255, e.g. byte -1 gives 255 and
                // "ff", while byte 10 gives "a", which is padded below to "0a" so every byte takes
                // two characters.
                String hex = Integer.toHexString(0xFF & mdbyte);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            String hexRet = hexString.toString();
            return hexRet.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
