// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: reads the carrier from the platform.
package com.geetest.onelogin.t;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.geetest.onelogin.c.CarrierInfo;

public class TelephonyUtil {
    public static CarrierInfo getCarrierInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? "" : manager.getSimOperator();
        String name = manager == null ? "" : manager.getSimOperatorName();
        return new CarrierInfo(String.valueOf(manager == null ? 0 : manager.getDataNetworkType()), operator, name);
    }
}
