/*
 * Caches each child view of the row by id in a SparseArray, so findViewById runs only the first
 * time an id is asked for; setVisible uses that lookup and returns the holder so calls can be
 * chained.
 */
package com.qq.reader.pageframe.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that looks each child up once and keeps it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        // A stored null counts as a miss, so an id that was not found is searched again on the
        // next call; the cast to T is unchecked, so a wrong type fails only where the caller uses
        // the result.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden means GONE, so the view also gives up its layout space; the id must exist under
        // the item view.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
