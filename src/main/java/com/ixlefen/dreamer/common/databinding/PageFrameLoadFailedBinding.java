/*
 * ViewBinding whose root is an EmptyView widget; getRoot returns that EmptyView with its own type,
 * and the binding keeps no other views.
 */
package com.ixlefen.dreamer.common.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixlefen.dreamer.common.ui.widget.EmptyView;

public final class PageFrameLoadFailedBinding implements ViewBinding {
    @NonNull
    private EmptyView rootView;

    @Override
    @NonNull
    public EmptyView getRoot() {
        return this.rootView;
    }

}
