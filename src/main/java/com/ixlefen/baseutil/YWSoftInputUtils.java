/*
 * Shows and hides the soft keyboard through the system InputMethodManager, using a singleton
 * INSTANCE with static entry points. Both core methods do nothing unless the context and view are
 * non-null and the view has a window token, which it has only while attached to a window. The
 * $default variants replace flags with 0 when bit 4 of the mask is set. The activity variant hides
 * the keyboard for the decor view and swallows any exception.
 */
package com.ixlefen.baseutil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixlefen.baseutil.ext.ContextExtensionsKt;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class YWSoftInputUtils {

    @NotNull
    public static final YWSoftInputUtils INSTANCE = new YWSoftInputUtils();

    private YWSoftInputUtils() {
    }


    @JvmStatic
    public static void showSoftInput(@Nullable Context context, @Nullable View view, int flags) {
        if (context != null
                && view != null
                && view.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, flags);

            }
        }
    }

    // 默认参数：mask 的第 3 位置位时 flags 取 0
    public static void showSoftInput$default(Context context, View view, int flags, int mask, Object marker) {
        // Example: mask 4 with flags 2 passes 0, while mask 0 with flags 2 passes 2.
        showSoftInput(context, view, (mask & 4) != 0 ? 0 : flags);
    }


    @JvmStatic
    public static void hideSoftInputFromActivity(@Nullable Activity activity) {
        // Skips activities that the extension check reports as not alive, and activities without a
        // window.
        if (activity != null
                && ContextExtensionsKt.isActivityAlive(activity)
                && activity.getWindow() != null) {
            try {
                hideSoftInput(activity, activity.getWindow().getDecorView(), 0);
            } catch (Exception e) {
                // 理论上不存在 给一层防护
            }
        }
    }

    @JvmStatic
    public static void hideSoftInput(@Nullable Context context, @Nullable View view, int flags) {
        if (context != null
                && view != null
                && view.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), flags);
            }
        }
    }

    // 默认参数：mask 的第 3 位置位时 flags 取 0
    public static void hideSoftInput$default(Context context, View view, int flags, int mask, Object marker) {
        hideSoftInput(context, view, (mask & 4) != 0 ? 0 : flags);
    }
}
