// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: asks the platform whether Wi-Fi is the active network.
package com.tencent.upgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.upgrade.core.UpgradeManager;

public class NetworkTypeUtil {
    public static boolean isConnectWifi() {
        Context context = UpgradeManager.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
