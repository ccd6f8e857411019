/*
 * Toggles a CollapseExpandTextView on click: it tells the owner's listener about the coming
 * change, flips the state through setIsExpand, then passes the view to EventTrackAgent.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.view.View;

import com.qq.reader.statistics.EventTrackAgent;

class ExpandClickListener implements View.OnClickListener {
    /**
     * Set by the owner's constructor before any click can arrive.
     */
    CollapseExpandTextView owner;

    ExpandClickListener() {
        super();
    }

    @Override
    public void onClick(View view) {
        if (owner.stateChangeListener != null) {
            if (owner.isExpand()) {
                owner.stateChangeListener.onCollapse();
            } else {
                owner.stateChangeListener.onExpand();
            }
        }

        owner.setIsExpand(!owner.isExpand());
        EventTrackAgent.trackView(view);
    }
}
