/*
 * View binding that exposes only its RelativeLayout root through getRoot and declares no child
 * views.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcDecorateBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
