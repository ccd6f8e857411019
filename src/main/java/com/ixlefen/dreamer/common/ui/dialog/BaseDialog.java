package com.ixlefen.dreamer.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.qq.reader.statistics.hook.view.HookDialog;

/**
 * Wraps a dialog built from a layout or a view: {@link #initDialog} creates it, subclasses find
 * their views through {@link #findViewById} and the dialog shows with the animation, night mask
 * and statistics its setters chose.
 */
public class BaseDialog implements IStatistical {

    /**
     * Type for {@link #initDialog}: the dialog sits at the bottom; any other type centres it.
     */
    public static final int TYPE_BOTTOM = 1;

    private static final int NIGHT_MASK_COLOR = 0x66000000;

    protected Dialog dialog;
    private Activity activity;
    private View contentView;
    private IStatistical dialogStat;
    private boolean nightMaskEnabled = true;
    private boolean animationEnabled = true;
    private boolean statisticsEnabled = true;
    private boolean statusBarImmersive = true;

    /**
     * @param view      the content; when null the layout is inflated
     * @param type      {@link #TYPE_BOTTOM} or a centred dialog
     * @param fullWidth the dialog spans the screen's width instead of wrapping its content
     */
    public void initDialog(Activity activity, View view, int layoutResId, int type, boolean fullWidth) {
        this.activity = activity;
        dialog = new StatDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = view != null ? view : LayoutInflater.from(activity).inflate(layoutResId, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = type == TYPE_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
        params.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = type == TYPE_BOTTOM ? R.style.Animation_bottombarAnim : android.R.style.Animation_Dialog;
        window.setAttributes(params);
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setDialogStat(IStatistical dialogStat) {
        this.dialogStat = dialogStat;
    }

    public void setNightMaskEnabled(boolean enabled) {
        nightMaskEnabled = enabled;
    }

    public void setEnableNightMask(boolean enabled) {
        setNightMaskEnabled(enabled);
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setStatisticsEnabled(boolean enabled) {
        statisticsEnabled = enabled;
    }

    public void setStatusBarImmersive(boolean immersive) {
        statusBarImmersive = immersive;
    }

    /**
     * Nothing shows once the activity is finishing.
     */
    public void show() {
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        Window window = dialog.getWindow();
        if (!animationEnabled) {
            window.setWindowAnimations(0);
        }
        if (statusBarImmersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        boolean mask = nightMaskEnabled && DarkModeManager.INSTANCE.isDarkMode();
        contentView.setForeground(mask ? new ColorDrawable(NIGHT_MASK_COLOR) : null);
        dialog.show();
        onDialogShow();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Called right after the dialog shows.
     */
    protected void onDialogShow() {
    }

    /**
     * The dialog's exposure data: what {@link #setDialogStat} gave; subclasses add their own.
     */
    @Override
    public void collect(DataSet set) {
        if (dialogStat != null) {
            dialogStat.collect(set);
        }
    }

    private class StatDialog extends HookDialog {
        StatDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void collect(DataSet dataSet) {
            if (statisticsEnabled) {
                BaseDialog.this.collect(dataSet);
            }
        }
    }
}
