// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: errors go to android.util.Log.
package com.geetest.onelogin.t;

import android.util.Log;

public class ErrorLogger {
    public static void log(Throwable e) {
        Log.w("OneLogin", e);
    }
}
