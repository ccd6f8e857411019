package com.tencent.qcloud.tuikit.tuichat.classicui.dialog;

/**
 * The scope chosen in BgUseScopeDialog.
 */
public interface BgUseScopeListener {
    void onUseAllRoom();

    void onUseCurrentRoom();
}
