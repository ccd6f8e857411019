/*
 * Keeps only a FrameLayout rootView and returns it from getRoot under its narrower type; no child
 * views are bound here.
 */
package com.ixlefen.dreamer.common.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImagepickerAdapterImageListItemBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;


    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }


}
