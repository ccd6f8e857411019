/*
 * Adds to BaseUbtDialogFragment one optional listener that is called after the superclass has
 * handled each dismissal.
 */
package com.ixlefen.dreamer.common.ui.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * BaseUbtDialogFragment that also tells a listener when it is dismissed.
 */
public class BaseDialogFragment extends BaseUbtDialogFragment {

    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener onDismissListener;

    public void setOnDialogDismissListener(OnDismissListener listener) {
        // Replaces any earlier listener, and null removes it.
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The superclass handles the dismissal first, then the listener runs; with no listener
        // set, nothing more happens.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
