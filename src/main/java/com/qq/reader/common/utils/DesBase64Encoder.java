/*
 * Encrypts a string's default-charset bytes with DES under the given key and returns the
 * ciphertext as Base64 text.
 */
package com.qq.reader.common.utils;

import com.qq.reader.common.utils.encrypt.BASE64Coding;
import com.qq.reader.common.utils.encrypt.DESCoding;

public class DesBase64Encoder {
    public static String encryptDesBase64(String text, String key) {
        return BASE64Coding.encode(DESCoding.encrypt(text.getBytes(), key));
    }
}
