/*
 * Abstract BroadcastReceiver base whose onReceive does nothing; subclasses inherit that empty
 * handler unless they override it.
 */
package com.ixlefen.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class YWBasePushReceiver extends BroadcastReceiver {
    public YWBasePushReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {}
}
