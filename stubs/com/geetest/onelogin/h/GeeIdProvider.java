// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: the GeeID plugin is not present.
package com.geetest.onelogin.h;

public class GeeIdProvider {
    public static boolean isAvailable() {
        return false;
    }

    public static String getGeeId() {
        return "";
    }
}
