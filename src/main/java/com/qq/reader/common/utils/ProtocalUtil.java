package com.qq.reader.common.utils;

/**
 * The request protocol values that go into the signed headers.
 */
public class ProtocalUtil {

    /** How request bodies are encoded (qrem): the app sends them plain, 0. */
    public static String getRequestEncode() {
        return "0";
    }
}
