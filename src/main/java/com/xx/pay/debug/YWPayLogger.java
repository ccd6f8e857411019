/*
 * Static logging front end that forwards messages, prefixed with the caller's tag, to the ILogger
 * held by the YWPayRunTime singleton, and silently drops them when the runtime or its logger is
 * absent.
 */
package com.xx.pay.debug;

import com.xx.pay.payinject.ILogger;
import com.xx.pay.runtime.YWPayRunTime;

public class YWPayLogger
{
    public static void logInfo(String TAG, String log)
    {

        YWPayRunTime runTime = YWPayRunTime.getInstance();
        if (runTime == null) {
            return;
        }
        ILogger logger = runTime.getLogger();
        if(logger == null)
        {
            return;
        }
        // Every message goes out under the fixed tag YWPayLogger; the caller's tag appears only
        // inside the text.
        logger.logDebug("YWPayLogger", "action:" + TAG + ", result:" + log, true);
    }

    public static void logError(String TAG,String log)
    {
        YWPayRunTime runTime = YWPayRunTime.getInstance();
        if(runTime == null) {
            return;
        }
        ILogger logger = runTime.getLogger();
        if(logger == null)
        {
            return;
        }
        logger.logError("YWPayLogger", "action:" + TAG +", result:" + log, true);
    }
}
