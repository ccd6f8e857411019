/*
 * Forwards debug text to Logger.d only when the Debug switch, read once at class load, is on and
 * the text is non-null.
 */
package com.qq.reader.common.monitor;

import com.qq.reader.component.logger.Logger;
import com.xx.reader.appconfig.Debug;

/**
 * 调试 Log
 *
 * @deprecated
 */
@Deprecated
public class Log {
    private static boolean enabled = Debug.enabled;

    public static void debug(String tag, String text) {
        if (enabled && null != text) {
            Logger.d(tag, text);
        }
    }
}
