/*
 * Exposes a layout rooted at a LinearLayout through ViewBinding; getRoot returns the stored
 * rootView typed as LinearLayout.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcRedhotTabBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
