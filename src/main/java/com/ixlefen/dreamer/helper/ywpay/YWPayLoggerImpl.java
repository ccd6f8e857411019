/*
 * Forwards pay-module debug and error logs to the app Logger, passing the report flag through
 * unchanged.
 */
package com.ixlefen.dreamer.helper.ywpay;

import com.qq.reader.component.logger.Logger;
import com.xx.pay.payinject.ILogger;

public class YWPayLoggerImpl implements ILogger {

    @Override
    public void logDebug(String tag, String msg, boolean isReportErr) {
        Logger.d(tag, msg, isReportErr);
    }

    @Override
    public void logError(String tag, String msg, boolean isReportErr) {
        Logger.e(tag, msg, isReportErr);
    }
}
