// Stand-in for the JPush SDK (its served artifact is only a server-side client): registration succeeds with a
// local id; no message arrives unless a test broadcasts one to the app's receivers. The receiver base the app extends; a broadcast carrying a
// JPushMessage (operation "alias" or "tags") reaches the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("message");
        if (message instanceof JPushMessage) {
            if ("alias".equals(intent.getStringExtra("operation"))) {
                onAliasOperatorResult(context, (JPushMessage) message);
            } else {
                onTagOperatorResult(context, (JPushMessage) message);
            }
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
