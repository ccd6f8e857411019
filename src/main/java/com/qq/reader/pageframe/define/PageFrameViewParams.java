/*
 * Holds the layout and view ids that a page frame inflates and looks up, plus the load-more footer
 * it uses. The Builder fills in the layout, recycler view, swipe-refresh, status, error and
 * load-more fields. The four title-related ids have no setter, so their getters always fall back
 * to this module's default ids. Other ids left unset come back as 0.
 */
package com.qq.reader.pageframe.define;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.qq.reader.pageframe.R;
import com.qq.reader.pageframe.adapter.base.loadmore.LoadMoreView;
import com.qq.reader.pageframe.adapter.base.loadmore.SimpleLoadMoreView;

public class PageFrameViewParams {
    @LayoutRes
    private int layoutId;

    @IdRes
    private int recyclerViewId;

    @IdRes
    private int swipeRefreshId;

    @IdRes
    private int statusViewId;

    @IdRes
    private int errorViewId;

    @IdRes
    private int backButtonId;

    @IdRes
    private int titleId;

    @IdRes
    private int commonTitleId;

    @IdRes
    private int titleBarLineId;

    private LoadMoreView loadMoreView;

    public int getBackButtonId() {
        // An id of 0 means unset, so the module's default back button id is returned instead.
        return backButtonId == 0 ? R.id.profile_header_left_back : backButtonId;
    }

    public int getCommonTitleId() {
        return commonTitleId == 0 ? R.id.common_titler : commonTitleId;
    }

    public int getTitleBarLineId() {
        return titleBarLineId == 0 ? R.id.title_bar_line : titleBarLineId;
    }

    public int getTitleId() {
        return titleId == 0 ? R.id.profile_header_title : titleId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getErrorViewId() {
        return errorViewId;
    }

    public LoadMoreView getLoadMoreView() {
        // When no footer is configured, each call builds a new SimpleLoadMoreView, so two calls
        // return different instances.
        return loadMoreView == null ? new SimpleLoadMoreView() : loadMoreView;
    }

    public int getStatusViewId() {
        return statusViewId;
    }

    public int getSwipeRefreshId() {
        return swipeRefreshId;
    }

    public int getRecyclerViewId() {
        return recyclerViewId;
    }

    /**
     * Changes a single params object in place; build returns that same object, so setters called
     * after build still change it.
     */
    public static class Builder {
        private PageFrameViewParams params;

        public Builder(@LayoutRes int layoutId, @IdRes int recyclerViewId) {
            params = new PageFrameViewParams();
            params.layoutId = layoutId;
            params.recyclerViewId = recyclerViewId;
        }

        public PageFrameViewParams build() {
            return params;
        }

        public Builder setSwipeRefreshId(@IdRes int swipeRefreshId) {
            params.swipeRefreshId = swipeRefreshId;
            return this;
        }

        public Builder setStatusViewId(@IdRes int statusViewId) {
            params.statusViewId = statusViewId;
            return this;
        }

        public Builder setErrorViewId(@IdRes int errorViewId) {
            params.errorViewId = errorViewId;
            return this;
        }

        public Builder setLoadMoreView(LoadMoreView loadMoreView) {
            params.loadMoreView = loadMoreView;
            return this;
        }
    }
}
