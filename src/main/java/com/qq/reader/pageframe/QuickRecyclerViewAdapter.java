/*
 * Shows BaseViewBindItem entries in a list, using each item's layout resource as its view type and
 * inflating that layout for new holders. Binding runs through a ViewAttachedChain whose first
 * filter calls the item's bind and then passes control along the chain. If any step throws, the
 * row is hidden and the item collapsed instead of stopping the list.
 */
package com.qq.reader.pageframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.pageframe.adapter.base.BaseQuickAdapter;
import com.qq.reader.pageframe.filter.ViewAttachedChain;
import com.ixlefen.reader.zebra.BaseViewBindItem;

public class QuickRecyclerViewAdapter extends BaseQuickAdapter<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>, CommonViewHolder> {

    private final Context context;
    private final Fragment fragment;
    private ViewAttachedChain filterChain;

    public QuickRecyclerViewAdapter(Context context, Fragment fragment) {
        super(null);
        this.context = context;
        this.fragment = fragment;
        filterChain = new ViewAttachedChain();
        // This first filter binds the item and then hands on to the rest of the chain.
        filterChain.addFilter(QuickRecyclerViewAdapter::bindItem);
    }

    private static void bindItem(BaseViewBindItem baseViewBindItem, CommonViewHolder holder, QuickRecyclerViewAdapter adapter, ViewAttachedChain chain) throws Exception {
        baseViewBindItem.bind(holder);
        chain.attach(baseViewBindItem, holder, adapter, chain);
    }

    @Override
    protected void convert(CommonViewHolder holder, BaseViewBindItem item) {
        // Turns the layout position into a data position by leaving out headers; for example,
        // layout position 3 with one header gives position 2.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        if (item != null) {
            item.setPosition(position);
            try {
                // One chain instance serves every row, so it is reset before each bind.
                filterChain.reset();
                filterChain.attach(item, holder, this, filterChain);
            } catch (Exception e) {
                // A row whose binding failed is hidden and its item collapsed, so one bad item
                // does not break the list.
                holder.itemView.setVisibility(View.GONE);
                item.collapse();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected CommonViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (context != null) {
            // The view type is a layout resource id (see getDefItemViewType), so it is inflated
            // directly; without a context the holder gets a null view.
            view = LayoutInflater.from(context).inflate(viewType, parent, false);
        }
        CommonViewHolder holder = new CommonViewHolder(view);
        holder.attachFragment(fragment);
        return holder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        BaseViewBindItem<?, ?> item = getItem(position);
        if (item != null) {
            return item.getLayoutRes();
        }
        // A null item falls back to view type 0.
        return 0;
    }
}
