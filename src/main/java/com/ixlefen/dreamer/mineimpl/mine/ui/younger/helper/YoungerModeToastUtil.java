/*
 * Shows a short toast saying youth mode is in use, but only when the mode is active and the
 * activity is non-null and not finishing. The toast is posted through runOnUiThread, so the call
 * can come from any thread.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper;

import android.app.Activity;

import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

public final class YoungerModeToastUtil {

    private YoungerModeToastUtil() {
    }

    @JvmStatic
    public static final void showToastIfYoungerMode(@Nullable final Activity context) {
        if (!YoungerModeUtil.isYoungerModeActive()) {
            return;
        }

        if (context == null || context.isFinishing()) {
            return;
        }

        context.runOnUiThread(() -> showToast(context));
    }

    private static void showToast(Activity activity) {
        String text = "正在使用青少年模式";
        ReaderToast.makeTextWithDuration(activity, text, 0).show();
    }
}
