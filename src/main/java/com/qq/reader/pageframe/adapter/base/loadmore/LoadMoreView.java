/*
 * Tracks which of a load-more footer's views should show, and applies that to a holder when
 * updateViews is called after setState. Subclasses supply the layout and the ids of the loading,
 * fail and end views. canLoadMore depends on the end view id and the setLoadEnabled flag.
 */
package com.qq.reader.pageframe.adapter.base.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.qq.reader.pageframe.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    /**
     * Starts at 1, so a new footer hides all three views; a value outside 1 to 4 makes updateViews
     * change nothing.
     */
    private int state = 1;
    private boolean loadEnabled = false;

    /**
     * The end view is optional: an id of 0 means the layout has none, so nothing is touched.
     */
    private void setEndViewVisible(BaseViewHolder baseViewHolder, boolean visible) {
        int endViewId = getEndViewId();
        if (endViewId != 0) {
            baseViewHolder.setVisible(endViewId, visible);
        }
    }

    private void setFailViewVisible(BaseViewHolder baseViewHolder, boolean visible) {
        baseViewHolder.setVisible(getFailViewId(), visible);
    }

    private void setLoadingViewVisible(BaseViewHolder baseViewHolder, boolean visible) {
        baseViewHolder.setVisible(getLoadingViewId(), visible);
    }

    // 1: all hidden, 2: loading, 3: failed, 4: end reached
    public void updateViews(BaseViewHolder baseViewHolder) {
        int currentState = this.state;
        // Each branch sets all three views, so moving between states never leaves an old view
        // showing; for example, state 3 shows only the fail view.
        if (currentState == 1) {
            setLoadingViewVisible(baseViewHolder, false);
            setFailViewVisible(baseViewHolder, false);
            setEndViewVisible(baseViewHolder, false);
        } else if (currentState == 2) {
            setLoadingViewVisible(baseViewHolder, true);
            setFailViewVisible(baseViewHolder, false);
            setEndViewVisible(baseViewHolder, false);
        } else if (currentState == 3) {
            setLoadingViewVisible(baseViewHolder, false);
            setFailViewVisible(baseViewHolder, true);
            setEndViewVisible(baseViewHolder, false);
        } else if (currentState == 4) {
            setLoadingViewVisible(baseViewHolder, false);
            setFailViewVisible(baseViewHolder, false);
            setEndViewVisible(baseViewHolder, true);
        }
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getEndViewId();

    @IdRes
    protected abstract int getFailViewId();

    @IdRes
    protected abstract int getLoadingViewId();

    public int getState() {
        return this.state;
    }

    /**
     * With no end view (id 0), loading is always allowed; otherwise the result is the last value
     * given to setLoadEnabled, which is false until it is first called.
     */
    public final boolean canLoadMore() {
        if (getEndViewId() == 0) {
            return true;
        }
        return this.loadEnabled;
    }

    public final void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    public void setState(int state) {
        this.state = state;
    }
}
