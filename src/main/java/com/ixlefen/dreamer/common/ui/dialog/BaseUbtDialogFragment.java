/*
 * Holds a gravity, an animation style and a full-screen flag, and applies them to the dialog's
 * window in onStart, each time the fragment starts. A setter called while the dialog is up
 * therefore takes effect only at the next start. For the size, full screen wins over gravity, a
 * bottom dialog spans the width with its content's height, and any other gravity keeps the
 * window's own size.
 */
package com.ixlefen.dreamer.common.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.qq.reader.statistics.hook.view.HookDialogFragment;

/**
 * Dialog fragment with exposure statistics (subclasses add data in collect) whose window takes
 * the gravity and animation set before it starts; a bottom dialog spans the screen's width.
 */
public class BaseUbtDialogFragment extends HookDialogFragment {

    /**
     * Centred unless setGravity changes it before onStart.
     */
    private int gravity = Gravity.CENTER;
    @StyleRes
    private int windowAnimStyleRes;
    private boolean fullScreen;

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getWindowAnimStyleRes() {
        return windowAnimStyleRes;
    }

    public void setWindowAnimStyleRes(@StyleRes int windowAnimStyleRes) {
        this.windowAnimStyleRes = windowAnimStyleRes;
    }

    /** A full-screen dialog's window fills the screen. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Nullable
    public Window getWindow() {
        Dialog dialog = getDialog();
        return dialog == null ? null : dialog.getWindow();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // Without a dialog there is no window to configure, so nothing is applied.
        if (window == null) {
            return;
        }
        window.setGravity(gravity);
        if (fullScreen) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (gravity == Gravity.BOTTOM) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 0 means no style was set, and the window keeps its current animations.
        if (windowAnimStyleRes != 0) {
            window.setWindowAnimations(windowAnimStyleRes);
        }
    }
}
