/*
 * Runs attach filters in the order they were added, one filter per attach call, using an index
 * that moves forward before each filter runs.
 */
package com.qq.reader.pageframe.filter;

import com.qq.reader.pageframe.CommonViewHolder;
import com.qq.reader.pageframe.QuickRecyclerViewAdapter;
import com.ixlefen.reader.zebra.BaseViewBindItem;

import java.util.ArrayList;
import java.util.List;

public class ViewAttachedChain implements IViewAttachFilter {
    List<IViewAttachFilter> filters = new ArrayList<>();
    int index = 0;

    @Override
    public void attach(BaseViewBindItem<?, CommonViewHolder> item, CommonViewHolder viewHolder, QuickRecyclerViewAdapter quickRecyclerViewAdapter, ViewAttachedChain chain) throws Exception {
        // Once every filter has run, further calls do nothing until reset sets the index back to
        // 0.
        if (index >= filters.size()) return;
        IViewAttachFilter attachFilter = filters.get(index);
        // Because the index moves first, a filter that calls attach on this chain passes control
        // to the next filter rather than to itself.
        index++;
        attachFilter.attach(item, viewHolder, quickRecyclerViewAdapter, chain);
    }

    public ViewAttachedChain addFilter(IViewAttachFilter filter) {
        filters.add(filter);
        return this;
    }

    public void reset() {
        index = 0;
    }
}
