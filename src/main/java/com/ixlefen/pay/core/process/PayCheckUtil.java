package com.ixlefen.pay.core.process;

/**
 * Whether a pay channel's SDK is in this app.
 */
public class PayCheckUtil {
    private static final PayCheckUtil INSTANCE = new PayCheckUtil();

    public static PayCheckUtil getInstance() {
        return INSTANCE;
    }

    public boolean isSupport(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
