/*
 * Shows a bottom sheet with a delete action, an optional do-not-remind action and a cancel button.
 * onCreate pins the window to the bottom and only then inflates the layout and binds the three
 * buttons, so the view fields stay null until the dialog is first created. Every click dismisses
 * the dialog; delete and do-not-remind first run the listener the caller set, and each click is
 * then reported to EventTrackAgent. Listeners are read at click time, so they may be set before or
 * after show.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.view.HookDialog;
import com.ixlefen.dreamer.mineimpl.R;

public class MsgOperationBottomDialog extends HookDialog
        implements View.OnClickListener {

    private TextView deleteView;
    private View dividerView;
    private TextView doNotRemindView;
    private TextView cancelView;
    private View.OnClickListener deleteListener;
    private View.OnClickListener doNotRemindListener;
    /**
     * Null or empty hides the do-not-remind button and its divider; otherwise the text becomes
     * that button's label.
     */
    private String doNotRemindText;

    public MsgOperationBottomDialog(@NonNull Context context, String doNotRemindText) {
        super(context, R.style.popBottomDialog);
        this.doNotRemindText = doNotRemindText;
    }

    private void initData() {
        setContentView(R.layout.xx_dialog_mymsg_operation_bottom);
        // Makes the sheet fill the window's width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteView = findViewById(R.id.mymsg_operation_delete);
        dividerView = findViewById(R.id.mymsg_operation_divider1);
        doNotRemindView = findViewById(R.id.mymsg_operation_do_not_remind);
        cancelView = findViewById(R.id.mymsg_operation_cancel);
        deleteView.setOnClickListener(this);
        doNotRemindView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        if (!TextUtils.isEmpty(doNotRemindText)) {
            doNotRemindView.setVisibility(View.VISIBLE);
            doNotRemindView.setText(doNotRemindText);
        } else {
            dividerView.setVisibility(View.GONE);
            doNotRemindView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置删除点击事件
     */
    public void setDeleteListener(View.OnClickListener listener) {
        this.deleteListener = listener;
    }

    /**
     * 设置不再提醒点击事件
     */
    public void setDoNotRemindListener(View.OnClickListener listener) {
        this.doNotRemindListener = listener;
    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity; any view other than delete and do-not-remind, which here
        // means cancel, only dismisses.
        if (v == deleteView) {
            if (deleteListener != null) {
                deleteListener.onClick(v);
            }
            dismiss();
        } else if (v == doNotRemindView) {
            if (doNotRemindListener != null) {
                doNotRemindListener.onClick(v);
            }
            dismiss();
        } else {
            dismiss();
        }

        // Runs after dismiss, so the click is tracked for all three buttons even though the dialog
        // is already closing.
        EventTrackAgent.trackView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        initData();
    }
}
