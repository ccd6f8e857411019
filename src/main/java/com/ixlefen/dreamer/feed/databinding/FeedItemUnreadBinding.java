/*
 * Binds the feed unread item layout: inflate builds it from feed_item_unread and passes the root
 * to bind, which requires three child views by id and keeps the FrameLayout root, the avatar view
 * and the content text in final fields. A missing id makes bind throw rather than return.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.common.ui.widget.OverlapAvatarView;
import com.ixlefen.dreamer.feed.R;

public final class FeedItemUnreadBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final OverlapAvatarView avatarIv;

    @NonNull
    public final TextView contentTv;

    /**
     * Called only from bind, after all three lookups have succeeded.
     */
    private FeedItemUnreadBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrowIv,
                                  @NonNull OverlapAvatarView avatarIv, @NonNull TextView contentTv) {
        this.rootView = rootView;
        this.avatarIv = avatarIv;
        this.contentTv = contentTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedItemUnreadBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Same inflate-then-attach pattern: attachToRoot false keeps root as the inflated view
        // rather than parent, and parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.feed_item_unread, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedItemUnreadBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run arrow_iv, avatar_iv, content_tv in that order, and id names the first one
        // that is missing when the block is left.
        missingId:
        {
            id = R.id.arrow_iv;
            ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
            if (arrowIv == null) {
                break missingId;
            }

            id = R.id.avatar_iv;
            OverlapAvatarView avatarIv = ViewBindings.findChildViewById(rootView, id);
            if (avatarIv == null) {
                break missingId;
            }

            id = R.id.content_tv;
            TextView contentTv = ViewBindings.findChildViewById(rootView, id);
            if (contentTv == null) {
                break missingId;
            }

            // The root must be a FrameLayout or this cast throws ClassCastException.
            return new FeedItemUnreadBinding((FrameLayout) rootView, arrowIv, avatarIv, contentTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
