// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: dp to px.
package com.tencent.upgrade.util;

import android.content.Context;

public class SizeUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
