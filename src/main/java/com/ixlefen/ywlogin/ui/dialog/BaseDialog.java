/*
 * Base for dialogs whose content a subclass supplies through getView(). Each instance owns one
 * DialogBuilder, which is created and built in the constructor, and the public setters only
 * forward window options to it. The view is requested lazily on the first show and attached
 * through one of two builder methods, chosen by the transparency flag. Later shows only redisplay
 * the builder.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialog {
    protected Context mContext;
    /**
     * Built from mContext so that subclasses can inflate layouts in getView().
     */
    protected LayoutInflater mInflater;
    /**
     * Null until the first show; once set, getView() is not called again.
     */
    protected View mView;
    protected DialogBuilder mBuilder;

    public BaseDialog(Context context) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);

        // Field defaults leave mBuilder null at this point, so a new builder is always made and
        // built here.
        if (this.mBuilder == null) {
            mBuilder = new DialogBuilder(mContext);
        }
        mBuilder.create();
    }

    /**
     * Called once, on the first show, and must return the content view to attach.
     */
    protected abstract View getView();

    public void dismiss() {
        if (mBuilder != null) {
            mBuilder.dismiss();
        }
    }

    public DialogBuilder getBuilder() {
        return mBuilder;
    }

    public boolean isShowing() {
        return mBuilder != null && mBuilder.isShowing();
    }

    /**
     * While this dialog is showing, Back finishes the given activity and the key event is
     * consumed. In every other case the method returns false, so default key handling continues.
     */
    public void onKeyBack(final Activity context) {
        mBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mBuilder != null && mBuilder.isShowing()) {
                        context.finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Like the other option setters, this forwards to the builder and does nothing if the builder
     * is null. Transparency, unlike the others, is read by show() only when the view is first
     * attached.
     */
    public void setBackGroundStyle(int style) {
        if (mBuilder != null) {
            mBuilder.setBackGroundStyle(style);
        }

    }

    public void setGravity(int gravity) {
        if (mBuilder != null) {
            mBuilder.setGravity(gravity);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listenr) {
        if (mBuilder != null) {
            mBuilder.setOnDismissListener(listenr);
        }
    }

    public void setTransparent(boolean transparent) {
        if (mBuilder != null) {
            mBuilder.setTransparent(transparent);
        }
    }

    public void setWidth(int width) {
        if (mBuilder != null) {
            mBuilder.setWidth(width);
        }
    }

    public void setWindowAnimations(int resId) {
        if (mBuilder != null) {
            mBuilder.setWindowAnimations(resId);
        }
    }

    /**
     * Uses zero side margins.
     */
    public void show() {
        show(0, 0);
    }

    /**
     * Centres the dialog with WRAP_CONTENT width, the rounded-rectangle background and the
     * platform dialog animation, then shows it with zero margins.
     */
    public void showAtCenter() {
        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackGroundStyle(DialogBuilder.BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        show(0, 0);
    }

    /**
     * Passing true lets a touch outside the window cancel the dialog.
     */
    public void touchDismiss(boolean canceledTouch) {
        mBuilder.setCanceledOnTouchOutside(canceledTouch);
    }

    /**
     * @param leftMargin left margin of the content view, in pixels
     * @param rightMargin right margin of the content view, in pixels
     */
    public void show(int leftMargin, int rightMargin) {
        if (mBuilder != null) {
            // The view is built and attached only on the first show. Later calls reuse it, so
            // new margins or a new transparency setting have no effect once shown. setTransparent must be
            // called before the first show to choose setView2.
            if (mView == null) {
                mView = getView();
                if (mBuilder.transparent) {
                    mBuilder.setView2(mView, leftMargin, rightMargin);
                } else {
                    mBuilder.setView(mView, leftMargin, rightMargin);
                }
            }
            // Runs on every call, so a dismissed dialog can be shown again with the same view.
            mBuilder.show();
        }
    }

    /**
     * Same as showAtCenter(), but uses the caller's width instead of WRAP_CONTENT.
     */
    public void showAtCenter(int width) {
        setGravity(Gravity.CENTER);
        setWidth(width);
        setBackGroundStyle(DialogBuilder.BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        show(0, 0);
    }

}
