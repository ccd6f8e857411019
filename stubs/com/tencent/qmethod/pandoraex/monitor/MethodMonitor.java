// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: keeps the registered app-state implementation.
package com.tencent.qmethod.pandoraex.monitor;

public class MethodMonitor {
    private static Object implClass;

    public static void registerImplClass(Object impl) {
        implClass = impl;
    }
}
