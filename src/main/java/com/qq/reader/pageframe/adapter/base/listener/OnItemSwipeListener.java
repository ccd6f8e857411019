package com.qq.reader.pageframe.adapter.base.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when an item of a BaseItemDraggableAdapter is swiped; positions exclude header rows.
 */
public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeEnd(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Called before the swiped item is removed from the data.
     */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
