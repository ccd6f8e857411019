/*
 * Implements ViewBinding around one RelativeLayout root that getRoot returns with its narrower
 * type; no child views are kept.
 */
package com.ixlefen.dreamer.common.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LightdialogBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

}
