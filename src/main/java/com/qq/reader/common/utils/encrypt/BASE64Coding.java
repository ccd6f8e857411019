package com.qq.reader.common.utils.encrypt;

public class BASE64Coding {

    public static String encode(byte[] src) {
        return Base64.encode(src);
    }
}
