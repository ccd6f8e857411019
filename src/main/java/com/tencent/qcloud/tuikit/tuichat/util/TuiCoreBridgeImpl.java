/*
 * Gives chat code access to the system clipboard manager, optionally gated by the app's trial-mode
 * and clipboard-open settings.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.content.ClipboardManager;
import android.content.Context;

import com.qq.reader.common.config.CommonConfig;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * TUICore 提供处理部分功能的接口实现
 */
public final class TuiCoreBridgeImpl {

    @NotNull
    public static final TuiCoreBridgeImpl INSTANCE = new TuiCoreBridgeImpl();

    private TuiCoreBridgeImpl() {
    }

    /**
     * Returns null when context is null, when the service lookup throws, or when needsEnable is
     * true and either trial mode is on or the clipboard open state is 0.
     */
    @JvmStatic
    @Nullable
    public static final ClipboardManager getClipboardManager(@Nullable Context context, boolean needsEnable) {
        ClipboardManager clipboardManager = null;
        // && binds tighter than ||, so passing needsEnable as false skips both settings checks.
        if (!needsEnable || !CommonConfig.isUserTrialMode() && CommonConfig.getClipboardOpenState() != 0) {
            try {
                clipboardManager = (ClipboardManager) (context != null ? context.getSystemService(
                        Context.CLIPBOARD_SERVICE) : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return clipboardManager;
    }
}
