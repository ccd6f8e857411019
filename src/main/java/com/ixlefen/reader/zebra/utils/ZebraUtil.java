package com.ixlefen.reader.zebra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ZebraUtil {

    /**
     * Unwraps context wrappers until an Activity is found; null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
