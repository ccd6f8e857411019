/*
 * Exposes a layout rooted at a RelativeLayout through ViewBinding; getRoot returns the stored
 * rootView typed as RelativeLayout.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcDreamOwnBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
