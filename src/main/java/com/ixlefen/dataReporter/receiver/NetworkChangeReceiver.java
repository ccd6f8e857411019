/*
 * Broadcast receiver that asks the reporter singleton to resume all its work whenever a broadcast
 * arrives while NetUtils reports a network.
 */
package com.ixlefen.dataReporter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.dataReporter.YWDataReporter;
import com.ixlefen.dataReporter.utils.NetUtils;

/**
 * 网络变化监听，恢复所有线程的动作
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast received while offline is ignored; resuming waits for a later broadcast that
        // finds a network.
        if (NetUtils.isNetworkAvailable(context)) {
            YWDataReporter.getInstance().resumeAll();
        }
    }
}
