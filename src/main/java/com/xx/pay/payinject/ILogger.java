/*
 * Logging contract supplied by the host; YWPayRunTime holds the instance the host sets.
 */
package com.xx.pay.payinject;

public interface ILogger {
    void logDebug(String tag, String result, boolean is);

    void logError(String tag, String result, boolean is);
}
