/*
 * Holder's static block creates one instance when Holder is first initialized.
 */
package com.qq.reader.common.abtest;

public class ABTestWrapper {
    private static class Holder {
        static {
            new ABTestWrapper();
        }
    }

    private ABTestWrapper() {
    }
}
