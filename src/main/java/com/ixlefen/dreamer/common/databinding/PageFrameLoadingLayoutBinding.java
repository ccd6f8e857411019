/*
 * Keeps a single LinearLayout rootView and hands it back from getRoot typed as LinearLayout rather
 * than View; no children are bound.
 */
package com.ixlefen.dreamer.common.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PageFrameLoadingLayoutBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;


    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }


}
