package com.qq.reader.abtest_sdk;

/**
 * ABTest异常基类
 */
public class ABTestException extends Exception {
    /**
     * Prefixes every message, so "timeout" becomes "ABTest: timeout".
     */
    public ABTestException(String message) {
        super("ABTest: " + message);
    }
}
