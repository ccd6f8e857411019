// Stand-in for the chat UI kit's core (tuicore) main-thread helper.
package com.tencent.qcloud.tuicore.util;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.base.ThreadUtils;

public class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    public void runOnUiThread(Runnable task) {
        ThreadUtils.runOnUiThread(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
