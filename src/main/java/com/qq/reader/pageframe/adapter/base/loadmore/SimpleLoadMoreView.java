/*
 * Binds LoadMoreView to this module's load-more layout and its end, fail and loading view ids;
 * because the end id is nonzero, canLoadMore follows setLoadEnabled.
 */
package com.qq.reader.pageframe.adapter.base.loadmore;

import com.qq.reader.pageframe.R;

public final class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
