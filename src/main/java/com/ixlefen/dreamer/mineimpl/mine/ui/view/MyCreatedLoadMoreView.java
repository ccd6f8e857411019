/*
 * Supplies the layout and child view ids that the paged adapter's load-more footer uses for its
 * loading, failed and end states.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.view;

import com.qq.reader.pageframe.adapter.base.loadmore.LoadMoreView;
import com.ixlefen.dreamer.mineimpl.R;

public final class MyCreatedLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.my_created_page_loadmore;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getEndViewId() {
        return R.id.load_more_end;
    }
}
