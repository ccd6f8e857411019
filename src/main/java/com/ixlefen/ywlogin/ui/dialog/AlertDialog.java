/*
 * Dialog that fixes its window layout only at display time. The setters record gravity, width,
 * background transparency and animation in fields, and show() applies them to the window after the
 * platform dialog appears. Any exception during show is caught and printed, so a failed show does
 * not reach the caller. Settings changed after a show take effect on the next show.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qq.reader.statistics.hook.view.HookAlertDialog;
import com.ixlefen.ywlogin.ui.R;

public class AlertDialog extends HookAlertDialog {
    /**
     * Set as the window content on every show, replacing whatever the dialog would otherwise
     * display.
     */
    private View contentView;
    private int mGravity = Gravity.BOTTOM;
    /**
     * WRAP_CONTENT is not passed through; show() turns it into a fixed share of the screen width.
     */
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private boolean isTransparent = false;
    private int animationStyle = R.style.ywlogin_dialog_show_anim;

    public AlertDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    public AlertDialog(Context context, int theme, View contentView) {
        super(context, theme);
        this.contentView = contentView;
    }

    public void setDialogBackgroundTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setWindowAnimations(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    @Override
    public void show() {
        try {
            // A finishing activity cannot host a new window, so the show is skipped silently.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            // The dialog must be shown before the content and attributes below are set, so that
            // they override the window's defaults.
            super.show();
            getWindow().setContentView(contentView);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // For example, a display 1080 px wide gives 1080 * 0.7 = 756 px.
                params.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.7);
            } else {
                params.width = mWidth;
            }
            getWindow().setAttributes(params);
            getWindow().setGravity(mGravity);
            if (isTransparent) {
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } else {
                getWindow().setBackgroundDrawable(null);
            }
            getWindow().setWindowAnimations(animationStyle);
            // Clearing this flag lets text fields in the content view bring up the soft keyboard.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
