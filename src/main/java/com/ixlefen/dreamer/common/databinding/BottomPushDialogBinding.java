/*
 * Implements ViewBinding around one ConstraintLayout field, rootView, returned by getRoot as
 * ConstraintLayout instead of View; nothing else is bound.
 */
package com.ixlefen.dreamer.common.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BottomPushDialogBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

}
