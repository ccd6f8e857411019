/*
 * Exposes a layout whose root view is a PropBagView through ViewBinding; getRoot returns the
 * rootView field with that concrete type.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixlefen.dreamer.propimpl.ui.view.PropBagView;

public final class VcDreamShopItemBinding implements ViewBinding {
    @NonNull
    private PropBagView rootView;

    @Override
    @NonNull
    public PropBagView getRoot() {
        return rootView;
    }
}
