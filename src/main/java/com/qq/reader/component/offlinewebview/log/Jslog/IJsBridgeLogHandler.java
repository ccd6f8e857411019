/*
 * Receives one log line as a string; JsBridgeLogProxy implements it and can delegate to it.
 */
package com.qq.reader.component.offlinewebview.log.Jslog;

public interface IJsBridgeLogHandler {

    void log(String log);
}
