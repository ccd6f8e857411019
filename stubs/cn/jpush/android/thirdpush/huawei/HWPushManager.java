// Stand-in for the JPush SDK (its served artifact is only a server-side client): registration succeeds with a
// local id; no message arrives unless a test broadcasts one to the app's receivers. This phone maker's push service is not on this device.
package cn.jpush.android.thirdpush.huawei;

import android.content.Context;

public class HWPushManager {
    public boolean isSupport(Context context) {
        return false;
    }
}
