package com.ixlefen.pay.core.utils;

import android.content.ContentValues;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing with the key given to YWPayCore.init.
 */
public class SignUtils {
    /** DES (ECB, PKCS5) of src under the first eight bytes of the key, in Base64. */
    public static String encryptDES(String src) throws Exception {
        byte[] key = Arrays.copyOf(AppContext.KEY.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        return Base64.encodeToString(cipher.doFinal(src.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** MD5 of "k1=v1&k2=v2&...&t=<t>&key=<key>" over the named parameters. */
    public static String getSign(ContentValues cv, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(cv.getAsString(key)).append('&');
        }
        sb.append("t=").append(cv.getAsString("t")).append("&key=").append(AppContext.KEY);
        return com.qq.reader.common.ostar.SignUtils.md5Hex(sb.toString());
    }
}
