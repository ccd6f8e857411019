/*
 * Keeps one static Toast and reuses it for every message, so a new message replaces the current
 * toast's text instead of stacking another toast. All toast work runs on the main thread:
 * showToastAsync posts to a Handler on the main looper and may be called from any thread, while
 * showToastImmediately must already be on it.
 */
package com.qq.reader.statistics.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * 异步的Toast工具类
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    /**
     * 新建或更新Toast
     *
     * @param context 新建或更新Toast需要的context
     * @param message  要在Toast中显示的文字
     * @param duration Toast的显示时长。只支持LENGTH_SHORT和LENGTH_LONG
     */
    @MainThread
    private static void updateToast(@NonNull Context context, String message, int duration) {
        // The first call creates the toast with the given context. Later calls only update its
        // text and duration, and recreate it if the update throws.
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            try {
                toast.setText(message);
                toast.setDuration(duration);
            } catch (Exception e) {
                // 更新失败时重新创建Toast
                toast = Toast.makeText(context, message, duration);
            }
        }

        if (toast != null) {
            toast.setText(message);
        }
    }

    /**
     * 显示已经存在的Toast
     */
    @MainThread
    private static void showCurrentToast() {
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * 显示已经存在的Toast的包装方法
     */
    static void showExistingToast() {
        showCurrentToast();
    }

    /**
     * 异步显示Toast
     *
     * @param message  toast内容
     * @param duration Toast的显示时长。只支持LENGTH_SHORT和LENGTH_LONG
     * @param context  Toast显示所需的context
     */
    public static void showToastAsync(@NonNull Context context, String message, int duration) {
        // The Runnable captures the arguments and runs later on the main looper, so this method
        // returns before the toast appears.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateToast(context, message, duration);
                showExistingToast();
            }
        });
    }

    /**
     * 立即显示Toast。方法必须在主线程调用
     *
     * @param message  toast内容
     * @param duration Toast的显示时长。只支持LENGTH_SHORT和LENGTH_LONG
     * @param context  Toast显示所需的context
     */
    @MainThread
    public static void showToastImmediately(@NonNull Context context, String message, int duration) {
        updateToast(context, message, duration);
        showCurrentToast();
    }
}
