/*
 * View binding that exposes only its LinearLayout root through getRoot and declares no child
 * views.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcDialogChatPropBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
