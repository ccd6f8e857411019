package com.tencent.qmethod.pandoraex.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

// Stand-in for the privacy-API monitor SDK (pandoraex): passes the call straight to the system API.
public class RelationBootMonitor {
    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    public static ComponentName startService(Context context, Intent intent) {
        return context.startService(intent);
    }
}
