package com.xx.reader.monitor.ubt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hides the event overlay when the Home key closes the system dialogs, so it does not float over
 * other apps; FloatActionController.start restores it.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            FloatWindowManager.hide();
        }
    }
}
