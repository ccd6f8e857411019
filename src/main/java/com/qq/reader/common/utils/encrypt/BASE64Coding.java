/*
 * Delegates Base64 encoding of a byte array to Base64Encoder.
 */
package com.qq.reader.common.utils.encrypt;

import com.ixlefen.push.util.Base64Encoder;

public class BASE64Coding {

    public static String encode(byte[] src) {
        return Base64Encoder.encode(src);
    }
}
