/*
 * Starts a drag as soon as a finger goes down on the tagged view, unless the adapter is set to
 * drag on long press.
 */
package com.qq.reader.pageframe.adapter.base;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.pageframe.R;

class DragTouchListener implements View.OnTouchListener {
    BaseItemDraggableAdapter adapter;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event)
                == MotionEvent.ACTION_DOWN && !adapter.dragOnLongPress) {
            if (adapter.itemTouchHelper != null && adapter.dragEnabled) {
                adapter.itemTouchHelper.startDrag((RecyclerView.ViewHolder) v.getTag(R.id.BaseQuickAdapter_viewholder_support));
            }
            // The down event is consumed even when no drag starts; other actions, and all events
            // in long-press mode, return false and pass through.
            return true;
        }
        return false;
    }
}
