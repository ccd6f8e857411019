/*
 * Adds drag-to-reorder and swipe-to-remove to BaseQuickAdapter. The ItemTouchHelper, listeners and
 * flags are set from outside. onBindViewHolder tags each draggable row's handle, or the whole
 * item, with its holder and attaches the listener that starts the drag. The touch helper's
 * callbacks then reach the move, swipe and start/end methods here. These turn adapter positions
 * into data positions by subtracting the header count, update mData, notify the list, and call the
 * drag or swipe listener only when that feature is enabled.
 */
package com.qq.reader.pageframe.adapter.base;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.pageframe.R;
import com.qq.reader.pageframe.adapter.base.listener.OnItemDragListener;
import com.qq.reader.pageframe.adapter.base.listener.OnItemSwipeListener;

import java.util.Collections;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Set on the drag handle when dragging starts on touch rather than on long press.
     */
    protected View.OnTouchListener touchListener;
    /**
     * Set on the drag handle or on the whole item when dragging starts on long press.
     */
    protected View.OnLongClickListener longClickListener;
    protected ItemTouchHelper itemTouchHelper;
    protected OnItemDragListener dragListener;

    /**
     * @see OnItemSwipeListener
     */
    protected OnItemSwipeListener swipeListener;
    /**
     * Enable drag
     */
    protected boolean dragEnabled;

    /**
     * Enable swipe
     */
    protected boolean swipeEnabled;


    /**
     * If set this, the view holder from the id view can trigger drag event.
     * 如果没有，当长摁 item 的任何位置的时候都会触发拖拽。
     */
    protected int dragViewId;
    /**
     * Enable long press on the drag view to start dragging, otherwise touching it starts dragging
     */
    protected boolean dragOnLongPress;


    /**
     * Adapter带itemDragAndSwipe,item数据交换
     *
     * @param from
     * @param to
     */
    public void onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = getViewHolderPosition(from);
        int toPosition = getViewHolderPosition(to);
        // Both positions must lie inside mData, or the data is left unchanged and no move is
        // notified; the drag listener below is still called.
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            if (fromPosition < toPosition) {
                // Moving through adjacent swaps shifts the items in between by one place; for
                // example, moving from 1 to 3 swaps (1,2) and then (2,3), so [a,b,c,d] becomes
                // [a,c,d,b].
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mData, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mData, i, i - 1);
                }
            }
            // The notification uses adapter positions, which count headers, while mData was
            // changed at data positions.
            notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        }
        if (dragListener != null && dragEnabled) {
            dragListener.onItemDragMoving(from, fromPosition, to, toPosition);
        }
    }


    /**
     * 检查 position 的值是否合法,用于解决 IndexOutOfBoundsException
     *
     * @param position RecyclerView.ViewHolder 的 position
     * @return 是否合法
     */
    private boolean isValidPosition(int position) {
        return (position >= 0 && position < mData.size());
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = holder.getItemViewType();
        // header, loading, empty and footer views cannot be dragged
        if (itemTouchHelper != null && dragEnabled &&
                viewType != LOADING_VIEW && viewType != HEADER_VIEW
                && viewType != EMPTY_VIEW && viewType != FOOTER_VIEW) {
            // With a drag view id, only that child starts dragging, and dragOnLongPress picks long
            // click or touch; with id 0 the whole item starts dragging on long press whatever
            // dragOnLongPress says.
            if (dragViewId != 0) {
                View dragView = holder.getView(dragViewId);
                if (dragView != null) {
                    // The shared listeners read this tag to find which holder to drag.
                    dragView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
                    if (dragOnLongPress) {
                        dragView.setOnLongClickListener(longClickListener);
                    } else {
                        dragView.setOnTouchListener(touchListener);
                    }
                }
            } else {
                holder.itemView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
                holder.itemView.setOnLongClickListener(longClickListener);
            }
        }
    }

    /**
     * 获取Item在当前列表的Position
     *
     * @param viewHolder
     * @return
     */
    public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        // For example, adapter position 5 with 2 headers gives data position 3; header rows give
        // negative values.
        return viewHolder.getAdapterPosition() - getHeaderLayoutCount();
    }


    /**
     * Adapter带itemDragAndSwipe,是否允许侧滑删除
     *
     * @return 是否允许侧滑
     */
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Adapter带itemDragAndSwipe 开始拖动
     *
     * @param viewHolder
     */
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (dragListener == null || !dragEnabled) {
            return;
        }
        dragListener.onItemDragStart(viewHolder, getViewHolderPosition(viewHolder));

    }

    /**
     * Adapter带itemDragAndSwipe 拖动拖动结束
     *
     * @param viewHolder
     */
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (dragListener == null || !dragEnabled) {
            return;
        }

        dragListener.onItemDragEnd(viewHolder, getViewHolderPosition(viewHolder));
    }

    /**
     * Adapter带itemDragAndSwipe 侧滑结束
     *
     * @param viewHolder
     */
    public void onItemSwipeEnd(RecyclerView.ViewHolder viewHolder) {
        if (swipeListener == null || !swipeEnabled) {
            return;
        }

        swipeListener.onItemSwipeEnd(viewHolder, getViewHolderPosition(viewHolder));
    }

    /**
     * Adapter带itemDragAndSwipe 开始侧滑
     *
     * @param viewHolder
     */
    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (swipeListener == null || !swipeEnabled) {
            return;
        }


        swipeListener.onItemSwipeStart(viewHolder, getViewHolderPosition(viewHolder));
    }

    /**
     * Adapter带itemDragAndSwipe 执行侧滑删除
     *
     * @param viewHolder
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        if (swipeListener != null && swipeEnabled) {
            swipeListener.onItemSwiped(viewHolder, getViewHolderPosition(viewHolder));
        }

        // The item is removed whenever its position is valid, even if swipe is disabled or no
        // listener is set.
        int position = getViewHolderPosition(viewHolder);
        if (isValidPosition(position)) {
            mData.remove(position);
            // The listener above got the data position before removal, while the list is told the
            // adapter position.
            notifyItemRemoved(viewHolder.getAdapterPosition());
        }
    }

    public void onItemSwipeDraw(Canvas c, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean current) {
        if (swipeListener == null || !swipeEnabled) {
            return;
        }
        // Passes the canvas and offsets straight to the listener so it can draw while the row
        // moves.
        swipeListener.onItemSwipeMoving(c, viewHolder, dX, dY, current);
    }

    protected BaseItemDraggableAdapter() {
        super(null);
    }

}
