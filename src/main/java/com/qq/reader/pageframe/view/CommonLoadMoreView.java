/*
 * Binds LoadMoreView to the common second-page load-more layout and its end, fail and loading view
 * ids; because the end id is nonzero, canLoadMore follows setLoadEnabled.
 */
package com.qq.reader.pageframe.view;

import com.qq.reader.pageframe.R;
import com.qq.reader.pageframe.adapter.base.loadmore.LoadMoreView;

public final class CommonLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.common_second_page_loadmore;
    }

    @Override
    protected int getEndViewId() {
        return R.id.load_more_end;
    }

    @Override
    protected int getFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }
}
