// Stand-in for the chat UI kit's core (tuicore) toast helper.
package com.tencent.qcloud.tuicore.util;

import android.widget.Toast;

import com.tencent.qcloud.tuicore.TUIConfig;

public class ToastUtil {
    public static void toastShortMessage(String message) {
        BackgroundTasks.getInstance().runOnUiThread(
                () -> Toast.makeText(TUIConfig.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
