/*
 * View binding that exposes only its FrameLayout root through getRoot and declares no child views.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcDialogGoodDetailBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
