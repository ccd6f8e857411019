// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: the device-id plugin gives no id.
package com.geetest.onelogin.h;

import android.content.Context;

public class ZidProvider {
    public static String getZid(Context context) {
        return "";
    }
}
