package com.qq.reader.common.monitor.app;

import android.os.Looper;

class RuntimeCrashCatcher$1 implements Runnable {

    RuntimeCrashCatcher catcher;

    @Override
    public void run() {
        // Looper.loop is restarted after each handled crash, so the thread keeps processing
        // messages.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable th) {
                if (catcher.handler == null) {
                    throw th;
                }
                if (!catcher.handler.handleCrash(Looper.getMainLooper().getThread(), th)) {
                    throw th;
                }
            }
        }
    }
}
