package com.ixlefen.dreamer.common.ui.main;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A host that queues dialogs by priority and shows the next one when it is told the current one
 * was dismissed.
 */
public interface DialogController {
    void addDialogFragment(DialogFragment dialogFragment, String tag, int priority);

    void dialogDismissed(Dialog dialog);

    void dialogFragmentDismissed(DialogFragment dialogFragment);
}
