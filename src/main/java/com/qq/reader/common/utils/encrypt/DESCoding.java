/*
 * Encrypts bytes with DES under a key taken from a string, returning the ciphertext or, on any
 * failure, an empty array.
 */
package com.qq.reader.common.utils.encrypt;

import android.util.Log;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密类
 * 
 */
public class DESCoding {

    private DESCoding() {
    }

    /**
     * 加密方法
     * 
     * @param src
     *            字节数组
     * @param keyStr
     *            密钥
     * @return byte[] 字节数组
     */
    public static byte[] encrypt(byte[] src, String keyStr) {

        byte rawKeyData[] = null;
        try {

            SecureRandom sr = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of the key's default-charset bytes; a shorter key
            // throws InvalidKeyException.
            DESKeySpec dks = new DESKeySpec(keyStr.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            // "DES" without mode or padding takes the provider's default transformation.
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, key, sr);

            rawKeyData = cipher.doFinal(src);
        } catch (Exception e) {

            Log.i("DEScoding", e.getLocalizedMessage());
            // Callers get an empty array instead of an exception, so an empty result signals
            // failure.
            rawKeyData = "".getBytes();
        }

        return rawKeyData;
    }

}
