/*
 * Logging sink with an error level and an info level, each taking a tag and a message.
 */
package com.qq.reader.component.offlinewebview.log;

public interface ILogger {
    void e(String tag, String msg);
    void i(String tag, String msg);
}
