package com.ixlefen.push.util;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private AESUtil() {
    }

    /**
     * Null or empty text returns an empty string before the key is checked. Other text is encoded
     * as UTF-8.
     */
    public static String encrypt(String clearValue, String secret_key, String iv) throws Exception {
        if (TextUtils.isEmpty(clearValue)) {
            return "";
        }
        return encryptBytes(clearValue.getBytes("UTF-8"), secret_key, iv);
    }

    /**
     * A key that is not exactly 16 characters returns an empty string instead of throwing. The
     * bytes of iv are the CBC IV and must be 16 long, or init throws.
     */
    public static String encryptBytes(byte[] clearValue, String secret_key, String iv) throws Exception {
        if (secret_key == null || secret_key.length() != 16)
            return "";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretkey = new SecretKeySpec(secret_key.getBytes(), "AES");//设置加密秘钥
        IvParameterSpec ivPS = new IvParameterSpec(iv.getBytes());//设置加密向量
        cipher.init(Cipher.ENCRYPT_MODE, secretkey, ivPS);//初始化数据
        byte[] bytes = cipher.doFinal(clearValue);//执行加密
        return Base64Encoder.encode(bytes);
    }

}
