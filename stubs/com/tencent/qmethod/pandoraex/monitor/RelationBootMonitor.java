// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class RelationBootMonitor {
    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    public static ComponentName startService(Context context, Intent intent) {
        return context.startService(intent);
    }
}
