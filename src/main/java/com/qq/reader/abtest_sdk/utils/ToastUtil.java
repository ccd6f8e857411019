/*
 * Shows messages through one shared Toast: show creates it on first use or updates its text and
 * duration, and ShowTask runs show and then displays the current toast. It is therefore meant to
 * be posted to the main thread.
 */
package com.qq.reader.abtest_sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.qq.reader.statistics.hook.HookToast;

public class ToastUtil {

    static {
        new Handler(Looper.getMainLooper());
    }

    static void showPending() {
        showCurrent();
    }

    private static Toast toast;

    @MainThread
    static void show(@NonNull Context context, String message, int duration) {
        if (toast == null) {
            toast = HookToast.makeText(context, message, duration);
        } else {
            try {
                toast.setText(message);
                toast.setDuration(duration);
            } catch (Exception e) {
                // A failed update falls back to a fresh toast with the new message and duration.
                toast = HookToast.makeText(context, message, duration);
            }
        }
        if (toast != null) {
            toast.setText(message);
        }
    }

    @MainThread
    private static void showCurrent() {
        if (toast != null) {
            toast.show();
        }
    }

    static final class ShowTask implements Runnable {
        Context context;
        String text;
        int duration;

        @Override
        public void run() {
            ToastUtil.show(context, text, duration);
            ToastUtil.showPending();
        }
    }

}
