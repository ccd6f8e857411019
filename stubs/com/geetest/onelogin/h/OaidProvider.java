// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: no OAID here.
package com.geetest.onelogin.h;

import android.content.Context;

public class OaidProvider {
    public static String getOaid(Context context) {
        return null;
    }
}
