/*
 * Shows a small loading dialog with a looping frame animation and a message, built on BaseDialog.
 * getView inflates the layout, starts the animation and fills in any message stored earlier.
 * showDialog stores the message, configures the window as a 150dp centered box and shows it. Both
 * showing and dismissing are skipped while the host Activity is finishing.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.DPUtil;
import com.ixlefen.ywlogin.ui.utils.YWLoginLog;

public class LoadingRechargeDialog extends BaseDialog {
    private AnimationDrawable mAnimationDrawable;
    private ImageView mImageView;
    private Context mContext;
    private TextView show_message;
    private String message;
    private boolean isBack;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog.
     * Because dispatchMessage is overridden, each posted item, including the Runnable from
     * startAnimation, ends up here and starts the animation.
     */
    private Handler mStartAnimationHandler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            LoadingRechargeDialog.this.mAnimationDrawable.start();
        }
    };
    private View view;

    public LoadingRechargeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void dismiss() {
        if ((this.mContext instanceof Activity) && ((Activity) this.mContext).isFinishing()) {
            return;
        } else {
            try {
                super.dismiss();
            } catch (Exception e) {
                YWLoginLog.e(e.getMessage());
            }
        }
    }

    @Override
    protected View getView() {
        this.view = LayoutInflater.from(this.mContext).inflate(R.layout.ywlogin_charge_quick_payment_loading, null);
        this.show_message = (TextView) this.view.findViewById(R.id.show_message);
        this.mImageView = (ImageView) this.view.findViewById(R.id.charge_way_icon);
        // The image view's background must be an AnimationDrawable, or this cast fails.
        this.mAnimationDrawable = (AnimationDrawable) this.mImageView.getBackground();
        // Not one-shot, so the frames loop until the drawable is stopped.
        this.mAnimationDrawable.setOneShot(false);
        startAnimation();
        // Applies a message stored by an earlier showDialog call; an empty message leaves the
        // layout's default text.
        if (this.show_message != null && !TextUtils.isEmpty(this.message)) {
            this.show_message.setText(this.message);
        }
        setTransparent(true);
        return this.view;
    }

    public void showDialog(String message) {
        this.message = message;
        // show_message is assigned only in getView, so before getView runs this is skipped and
        // getView applies the stored message later; an empty message falls back to the loading
        // string only on this path.
        if (this.show_message != null) {
            this.show_message.setText(TextUtils.isEmpty(this.message) ? this.mContext.getString(R.string.ywlogin_zhengzai_jiazai) : this.message);
        }
        // The message is stored even when this early return skips showing.
        if ((this.mContext instanceof Activity) && ((Activity) this.mContext).isFinishing()) {
            return;
        }
        touchDismiss(false);
        setGravity(Gravity.CENTER);
        // 150dp is converted to pixels for the current screen density.
        setWidth(DPUtil.dip2px(150.0f));
        setBackGroundStyle(DialogBuilder.BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        show(0, 0);
    }

    public void startAnimation() {
        this.mStartAnimationHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingRechargeDialog.this.mAnimationDrawable.start();
            }
        });
    }
}
