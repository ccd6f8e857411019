/*
 * Shows and hides one shared loading dialog, and builds a full-width choice sheet pinned to the
 * bottom of the screen with camera, album and cancel options. showLoading creates the static
 * progress dialog lazily and reuses it until hideLoading clears it. Each sheet button dismisses
 * the sheet through dismissNoException, then calls the matching listener method, then records the
 * tap with the event tracker.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.view.HookDialog;
import com.ixlefen.ywlogin.ui.R;

public class DialogUtils {

    /**
     * Shared by all callers; it keeps the context that first created it until hideLoading sets it
     * back to null.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * dismiss by no Exception
     */
    public static void dismissNoException(DialogInterface dialog) {
        // Any exception from dismiss, including a null dialog, is printed and swallowed, so
        // callers need no guard.
        try{
            dialog.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏正在加载的View
     */
    public static void hideLoading(){
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Cleared even when not showing, so the next showLoading builds a new dialog with its
            // own context instead of reusing the old one.
            mProgressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示正在加载的View
     */
    public static void showLoading(Context context, String message) {
        // While a dialog exists, a second call ignores its context argument and only updates the
        // message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        // Back press and outside touches cannot close it, so only hideLoading removes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public static void showTeenagerBottomDialog(Context context,
                                                TeenagerBottomDialogListener listener) {
        final Dialog bottomDialog = new HookDialog(context, R.style.YWLoginBottomDialog);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.ywlogin_bottom_dialog, null);

        View openCameraView = contentView.findViewById(R.id.ywlogin_openCamera);
        View openAlbumView = contentView.findViewById(R.id.ywlogin_openAlbum);
        View openCancelView = contentView.findViewById(R.id.ywlogin_openCancel);

        // Canceling the sheet, for example with back, reports onOpenCancel; the buttons call
        // dismiss instead, which does not fire this, so the cancel button reports just once.
        bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onOpenCancel();
                }
            }
        });

        // A null listener is allowed; the sheet still closes and the tap is still tracked.
        openCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissNoException(bottomDialog);
                if (listener != null) {
                    listener.onOpenCamera();
                }
                EventTrackAgent.trackView(view);
            }
        });

        openAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissNoException(bottomDialog);
                if (listener != null) {
                    listener.onOpenAlbum();
                }
                EventTrackAgent.trackView(view);
            }
        });

        openCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissNoException(bottomDialog);
                if (listener != null) {
                    listener.onOpenCancel();
                }
                EventTrackAgent.trackView(view);
            }
        });

        // This must come before getLayoutParams below, because a view inflated with a null parent
        // has no layout params until the dialog attaches it.
        bottomDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

        //获取屏幕宽度
        int width = context.getResources().getDisplayMetrics().widthPixels;
        //宽度撑满全部屏幕
        layoutParams.width = width;
        // The content width becomes the screen width in pixels, for example 1080 on a
        // 1080-pixel-wide screen.
        contentView.setLayoutParams(layoutParams);

        //设置dialog的位置在底部
        if (bottomDialog.getWindow() != null) {
            bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
            bottomDialog.getWindow().setWindowAnimations(R.style.YWLoginBottomDialog_Animation);//添加动画
        }
        bottomDialog.show();
    }

    public interface TeenagerBottomDialogListener {
        void onOpenCamera();

        void onOpenAlbum();

        void onOpenCancel();
    }
}
