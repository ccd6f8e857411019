/*
 * Computes the app's signing fingerprint: it reads the package signatures through the monitored
 * package-info call and hashes the first one with MD5 into lowercase hex.
 */
package com.geetest.onelogin.f;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.security.MessageDigest;

/**
 * desc   : App 签名相关的工具类
 */
public class SignatureUtil {

    /**
     * 获取签名字符串
     */
    public static String getPackageSignature(Context cx) {
        Signature[] signatures = getSignatures(cx);
        // null is returned when package info or signatures are unavailable; only the first
        // signature is hashed even if several exist.
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return md5Hex(signatures[0].toByteArray());
    }


    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignatures(Context cx) {
        PackageManager pm = cx.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = InstalledAppListMonitor.getPackageInfo(pm, cx.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            // Any lookup failure is treated the same as missing package info.
            pi = null;
        }
        if (pi == null) {
            return null;
        }
        return pi.signatures;
    }

    /**
     * MD5 哈希
     *
     * @param data 需要被 MD5 的数据
     * @return MD5
     */
    private static String md5Hex(byte[] data) {
        final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] byteArray = messageDigest.digest();
            // An MD5 digest is 16 bytes, so the result is always 32 hex characters.
            char[] resultCharArray = new char[byteArray.length * 2];
            int index = 0;
            for (byte b : byteArray) {
                // The byte is sign-extended to int before the shift, and the & 0xf mask keeps only
                // the high nibble: for byte 0xA3 (-93) this yields 0xA, then 0x3 on the next line,
                // giving "a3".
                resultCharArray[index++] = HEX_DIGITS[b >>> 4 & 0xf];
                resultCharArray[index++] = HEX_DIGITS[b & 0xf];
            }
            return new String(resultCharArray);
        } catch (Exception e) {
            return null;
        }
    }

}
