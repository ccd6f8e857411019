/*
 * Returns the lowercase 32-character hex MD5 of a string's bytes in the platform default charset,
 * or "" for null or empty input or when MD5 is unavailable.
 */
package com.ixlefen.push.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    static public String md5(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes());

            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns the signed byte into 0–255, so -1 gives "ff", and one-digit
                // results are zero-padded, so 10 gives "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }

            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
