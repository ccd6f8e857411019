/*
 * Exposes a layout whose root view is a DecorateView through ViewBinding; getRoot returns the
 * rootView field with that concrete type.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixlefen.dreamer.propimpl.ui.view.DecorateView;

public final class VcDreamDecorateItemBinding implements ViewBinding {
    @NonNull
    private DecorateView rootView;

    @Override
    @NonNull
    public DecorateView getRoot() {
        return rootView;
    }
}
