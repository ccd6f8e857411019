/*
 * Exposes a RelativeLayout root of a view binding through getRoot, with no child views bound and
 * no lookups done.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedViewHolderCharacterBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
