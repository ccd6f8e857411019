/*
 * Binds the feed's empty and error placeholder layout: inflate builds it from feed_view_empty and
 * bind collects eight required child views under a FrameLayout root. The views fall into two
 * groups: an empty-state container with its image, description and confirm text, and an error
 * container with its title, description and confirm text. Callers reach both groups through the
 * public final fields. A missing id makes bind throw a NullPointerException naming the first
 * absent view.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.feed.R;

public final class FeedViewEmptyBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView emptyConfirmTv;

    @NonNull
    public final TextView emptyDesTv;

    @NonNull
    public final ImageView emptyIv;

    /**
     * The empty-state container; errorLayout below is its error-state counterpart, and one bind
     * provides both.
     */
    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final TextView errorConfirmTv;

    @NonNull
    public final TextView errorDesTv;

    @NonNull
    public final LinearLayout errorLayout;

    @NonNull
    public final TextView errorTitleTv;

    /**
     * Private; only bind constructs it, after every lookup has succeeded.
     */
    private FeedViewEmptyBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyConfirmTv,
                                 @NonNull TextView emptyDesTv, @NonNull ImageView emptyIv,
                                 @NonNull LinearLayout emptyLayout,
                                 @NonNull TextView errorConfirmTv, @NonNull TextView errorDesTv,
                                 @NonNull LinearLayout errorLayout,
                                 @NonNull TextView errorTitleTv) {
        this.rootView = rootView;
        this.emptyConfirmTv = emptyConfirmTv;
        this.emptyDesTv = emptyDesTv;
        this.emptyIv = emptyIv;
        this.emptyLayout = emptyLayout;
        this.errorConfirmTv = errorConfirmTv;
        this.errorDesTv = errorDesTv;
        this.errorLayout = errorLayout;
        this.errorTitleTv = errorTitleTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedViewEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the result as the inflated root, since with true LayoutInflater
        // would return parent instead.
        View root = inflater.inflate(R.layout.feed_view_empty, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any inflated view whose root is a FrameLayout and which contains all eight ids.
     */
    @NonNull
    public static FeedViewEmptyBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups check the empty-state views first, then the error views; id is set before each
        // one, so on a break it names the first missing view, e.g. a layout with no error views at
        // all reports error_confirm_tv.
        missingId:
        {
            id = R.id.empty_confirm_tv;
            TextView emptyConfirmTv = ViewBindings.findChildViewById(rootView, id);
            if (emptyConfirmTv == null) {
                break missingId;
            }

            id = R.id.empty_des_tv;
            TextView emptyDesTv = ViewBindings.findChildViewById(rootView, id);
            if (emptyDesTv == null) {
                break missingId;
            }

            id = R.id.empty_iv;
            ImageView emptyIv = ViewBindings.findChildViewById(rootView, id);
            if (emptyIv == null) {
                break missingId;
            }

            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.error_confirm_tv;
            TextView errorConfirmTv = ViewBindings.findChildViewById(rootView, id);
            if (errorConfirmTv == null) {
                break missingId;
            }

            id = R.id.error_des_tv;
            TextView errorDesTv = ViewBindings.findChildViewById(rootView, id);
            if (errorDesTv == null) {
                break missingId;
            }

            id = R.id.error_layout;
            LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }

            id = R.id.error_title_tv;
            TextView errorTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (errorTitleTv == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, which throws ClassCastException for any other root
            // type.
            return new FeedViewEmptyBinding((FrameLayout) rootView, emptyConfirmTv, emptyDesTv,
                    emptyIv, emptyLayout, errorConfirmTv, errorDesTv, errorLayout, errorTitleTv);
        }
        // Resource name of the failed id, used in the message so a layout mismatch can be
        // identified without looking up the integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
