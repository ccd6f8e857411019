/*
 * Static logging front: messages are written only while the enabled flag is true, going to the
 * installed ILogger when one is set and otherwise to Android's Log with the same tag.
 */
package com.qq.reader.component.offlinewebview.log;

import android.util.Log;

public class YLog {
    private static boolean enabled;

    private static ILogger logger;

    private static boolean isEnabled(){
        if(enabled){
            return true;
        }

        return false;
    }

    public static void logError(String tag, String msg){
        if(isEnabled()){
            if(logger!=null)
                logger.e(tag, msg);
            else
                Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String info){
        if(isEnabled()){
            if(logger!=null)
                logger.i(tag, info);
            else
                Log.i(tag, info);
        }
    }
}
