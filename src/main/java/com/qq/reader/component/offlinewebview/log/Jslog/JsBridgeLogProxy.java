/*
 * Lazily created singleton that passes each log string to a delegate handler, or to YLog's info
 * level under the tag JsBridgeLogProxy while no delegate is set.
 */
package com.qq.reader.component.offlinewebview.log.Jslog;

import com.qq.reader.component.offlinewebview.log.YLog;

/**
 * WebView的js调用，log回调下来
 */
public class JsBridgeLogProxy implements IJsBridgeLogHandler {

    private static volatile JsBridgeLogProxy instance = null;

    private IJsBridgeLogHandler handler = null;

    private JsBridgeLogProxy() {
    }

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static JsBridgeLogProxy getInstance() {
        if (instance == null) {
            synchronized (JsBridgeLogProxy.class) {
                if (instance == null) {
                    instance = new JsBridgeLogProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public void log(String log) {
        if (handler == null) {
            YLog.logInfo("JsBridgeLogProxy", log);
        } else {
            handler.log(log);
        }
    }
}
