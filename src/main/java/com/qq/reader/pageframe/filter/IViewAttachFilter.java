/*
 * Declares one step in the view-attach chain: it receives the item, its holder, the adapter and
 * the chain, and it may throw.
 */
package com.qq.reader.pageframe.filter;

import com.qq.reader.pageframe.CommonViewHolder;
import com.qq.reader.pageframe.QuickRecyclerViewAdapter;
import com.ixlefen.reader.zebra.BaseViewBindItem;

public interface IViewAttachFilter {
    void attach(BaseViewBindItem<?, CommonViewHolder> item, CommonViewHolder viewHolder, QuickRecyclerViewAdapter quickRecyclerViewAdapter, ViewAttachedChain attachedChain) throws Exception;
}
