package com.tencent.qcloud.tuikit.tuichat.classicui.widget;

/**
 * Told when a popup menu closes.
 */
public interface OnDismissListener {
    void onDismiss();
}
