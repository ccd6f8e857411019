/*
 * Keeps one debug overlay view (FloatLayout) in the system window manager and forwards event
 * models to it. show builds the window parameters, creates a new FloatLayout, adds it, and sets
 * showing on success. hide, removeViewDelayed and restore then detach or reattach that same view
 * using the stored parameters. All state is static and shared, and floatLayout is only assigned in
 * show. So show must run before reportEvent, removeViewDelayed or restore, and hide touches the
 * view only when showing is true.
 */
package com.xx.reader.monitor.ubt;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.qq.reader.common.monitor.debug.EventModel;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

public class FloatWindowManager {
    /**
     * Cached by getWindowManager on first use; hide and removeViewDelayed read this field
     * directly, so it is set only once show has run.
     */
    private static WindowManager windowManager;
    private static FloatLayout floatLayout;
    /**
     * True only after a successful addView in show or restore; hide resets it.
     */
    private static boolean showing;
    private static WindowManager.LayoutParams layoutParams;


    static boolean isShowing() {
        return showing;
    }

    public static void reportEvent(EventModel model) {
        // Needs show to have run first, since floatLayout is created only there.
        floatLayout.addEvent(model);
    }

    public static void show(Context context) {
        // Each call creates fresh params and a new FloatLayout, replacing the stored references.
        layoutParams = new WindowManager.LayoutParams();

        WindowManager windowManager = getWindowManager(context);
        floatLayout = new FloatLayout(context);


        // On O and above the type is TYPE_APPLICATION_OVERLAY, and on N up to N_MR1 it is
        // TYPE_PHONE. Below N it is TYPE_PHONE only if SYSTEM_ALERT_WINDOW is granted, otherwise
        // TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            String packageName = context.getPackageName();
            if (context.getPackageManager().checkPermission(
                    Manifest.permission.SYSTEM_ALERT_WINDOW, packageName) == PackageManager.PERMISSION_GRANTED) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.gravity = Gravity.START | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm); // 读取屏幕宽高

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // With START|TOP gravity, x and y are offsets from the top-left, so full screen size (e.g.
        // 1080x2340) targets the bottom-right corner.
        layoutParams.x = screenWidth;
        layoutParams.y = screenHeight;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // FloatLayout receives the same params instance that addView uses.
        floatLayout.setParams(layoutParams);

        try {
            windowManager.addView(floatLayout, layoutParams);
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
            ReaderToast.makeTextWithDuration(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void hide() {
        if (showing) {
            // removeViewImmediate detaches synchronously; showing is cleared even when nothing was
            // attached.
            windowManager.removeViewImmediate(floatLayout);
        }
        showing = false;
    }

    public static void removeViewDelayed() {
        // new Handler() binds to the calling thread's Looper, and the removal runs 500 ms later on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isAttachedToWindow;
                // isAttachedToWindow exists only from KITKAT, so older versions rely on isShowing
                // alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    isAttachedToWindow = floatLayout.isAttachedToWindow();
                } else {
                    isAttachedToWindow = true;
                }
                if (isShowing() && isAttachedToWindow && windowManager != null) {
                    windowManager.removeView(floatLayout);
                }
            }
        }, 500L);
    }

    public static void restore() {
        if (!showing) {
            try {
                // Reattaches the view and params kept from show; if addView throws, the method
                // returns and showing keeps its false value.
                windowManager.addView(floatLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        showing = true;
    }
}
