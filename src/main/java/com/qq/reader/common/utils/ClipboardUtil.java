/*
 * Gets the system ClipboardManager, with an optional app-policy check that can refuse it, and
 * copies plain text through ClipboardMonitor.setPrimaryClip. The class is a singleton reached
 * through instance, and getClipboardManager is also a static method.
 */
package com.qq.reader.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.common.config.CommonConfig;
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClipboardUtil {

    @NotNull
    public static final ClipboardUtil instance = new ClipboardUtil();

    private ClipboardUtil() {
    }

    @JvmStatic
    @Nullable
    public static final ClipboardManager getClipboardManager(@Nullable Context context, boolean usePolicy) {
        ClipboardManager clipboardManager = null;
        // When usePolicy is true, null is returned in user trial mode or when the clipboard open
        // state is 0. copyText passes false, so it copies whatever these settings are.
        if (usePolicy && (CommonConfig.isUserTrialMode() || CommonConfig.getClipboardOpenState() == 0)) {
            return null;
        } else {
            try {
                Object systemService;
                // A null context gives a null manager rather than an exception.
                if (context != null) {
                    systemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
                } else {
                    systemService = null;
                }
                clipboardManager = (ClipboardManager) systemService;
                return clipboardManager;
            } catch (Exception e) {
                e.printStackTrace();
                return clipboardManager;
            }
        }
    }

    public final void copyText(@Nullable Context context,@Nullable String text) {
        // Null or empty text returns without touching the clipboard.
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboardManager = getClipboardManager(context, false);
        if (clipboardManager != null) {
            // The clip is labelled "text" and holds the string as passed.
            ClipData clipData = ClipData.newPlainText("text", text);
            ClipboardMonitor.setPrimaryClip(clipboardManager, clipData);
        }
    }
}
