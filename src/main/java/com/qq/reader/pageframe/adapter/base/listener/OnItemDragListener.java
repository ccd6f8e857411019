package com.qq.reader.pageframe.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when an item of a BaseItemDraggableAdapter is picked up, moved and dropped; positions
 * exclude header rows.
 */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
