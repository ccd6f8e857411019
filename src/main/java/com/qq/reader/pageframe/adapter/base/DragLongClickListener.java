/*
 * Starts a drag in the adapter's ItemTouchHelper for the holder tagged on the long-pressed view,
 * when the helper exists and dragging is enabled.
 */
package com.qq.reader.pageframe.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.pageframe.R;

class DragLongClickListener implements View.OnLongClickListener {
    BaseItemDraggableAdapter adapter;

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemTouchHelper != null && adapter.dragEnabled) {
            adapter.itemTouchHelper.startDrag((RecyclerView.ViewHolder) v.getTag(R.id.BaseQuickAdapter_viewholder_support));
        }
        // Returns true even when no drag starts, so the long press is always consumed.
        return true;
    }
}
