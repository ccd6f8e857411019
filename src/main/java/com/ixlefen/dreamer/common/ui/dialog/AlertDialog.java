/*
 * Builder gathers the title, message, icon, custom view and two buttons into an AlertParams, and
 * create() builds the dialog and applies those params to its AlertController before handing it
 * out. The controller is made in the constructor with the dialog's window, and onCreate has it
 * install the content, so the values applied in create() are in place when the dialog first shows.
 * Key events go to the controller first and reach the default dialog handling only when it does
 * not consume them.
 */
package com.ixlefen.dreamer.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.qq.reader.statistics.hook.view.HookDialog;

/**
 * Bottom alert in the message_dialog layout, configured through {@link Builder} and laid out by
 * AlertController.
 */
public class AlertDialog extends HookDialog {

    private final AlertController alert;

    /**
     * Protected, so outside subclasses a dialog comes from Builder.create(), the only path shown
     * that applies the params to the controller.
     */
    protected AlertDialog(Context context) {
        super(context);
        alert = new AlertController(context, this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alert.installContentView(0);
    }

    public void setMessageGravity(int gravity) {
        alert.setMessageGravity(gravity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees the key first, and || skips the default handling whenever it returns
        // true, for example when it has already acted on the key.
        return alert.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return alert.handleKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Each setter only stores into the params and returns this for chaining, and a second call
     * replaces the earlier value; nothing reaches a dialog until create().
     */
    public static class Builder {
        private final AlertController.AlertParams params;

        public Builder(Context context) {
            params = new AlertController.AlertParams(context);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setIcon(int iconResId) {
            params.iconResId = iconResId;
            return this;
        }

        public Builder setView(View view) {
            params.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(params.context);
            params.apply(dialog.alert);
            // Cancelable takes whatever value the params hold, since this builder has no setter
            // for it.
            dialog.setCancelable(params.cancelable);
            return dialog;
        }
    }
}
