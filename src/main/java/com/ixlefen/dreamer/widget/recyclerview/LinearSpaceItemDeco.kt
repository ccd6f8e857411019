/*
 * Adds leading and trailing gaps to items in a list laid out by LinearLayoutManager. Horizontal
 * lists get left and right gaps, vertical lists get top and bottom.
 */
package com.ixlefen.dreamer.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 线性列表的间距：从 spaceStartPosition 开始，首项用 firstSpace，其余用 middleSpace，末项后追加 lastSpace
 */
class LinearSpaceItemDeco @JvmOverloads constructor(
    private val firstSpace: Int = 0,
    private val middleSpace: Int = 0,
    private val lastSpace: Int = 0,
    private val spaceStartPosition: Int = 0,
) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val layoutManager = parent.layoutManager
        if(layoutManager !is LinearLayoutManager){
            return
        }

        val currentPosition = parent.getChildAdapterPosition(view)
        // Views with no adapter position (NO_POSITION is -1) get no offsets.
        if(currentPosition < 0){
            return
        }
        val adapter = parent.adapter ?: return

        when (layoutManager.orientation) {
            LinearLayoutManager.HORIZONTAL -> {
                // A single item ignores spaceStartPosition and gets both firstSpace and lastSpace.
                if (adapter.itemCount == 1) {
                    outRect.left = firstSpace
                    outRect.right = lastSpace
                } else {
                    // The branches are checked in order, so if spaceStartPosition is the last item
                    // it gets only firstSpace and no lastSpace. Example with 4 items,
                    // spaceStartPosition 1 and spaces 8/4/12: item 0 gets nothing, item 1 gets
                    // left 8, item 2 gets left 4, and item 3 gets left 4 and right 12.
                    when {
                        currentPosition < spaceStartPosition -> {
                            outRect.left = 0
                            outRect.right = 0
                        }
                        currentPosition == spaceStartPosition -> {
                            outRect.left = firstSpace
                        }
                        currentPosition == adapter.itemCount - 1 -> {
                            outRect.left = middleSpace
                            outRect.right = lastSpace
                        }
                        else -> {
                            outRect.left = middleSpace
                        }
                    }
                }
            }
            LinearLayoutManager.VERTICAL -> {
                if (adapter.itemCount == 1) {
                    outRect.top = firstSpace
                    outRect.bottom = lastSpace
                } else {
                    // The same rules as the horizontal case, applied to top and bottom.
                    when {
                        currentPosition < spaceStartPosition -> {
                            outRect.top = 0
                            outRect.bottom = 0
                        }
                        currentPosition == spaceStartPosition -> {
                            outRect.top = firstSpace
                        }
                        currentPosition == adapter.itemCount - 1 -> {
                            outRect.top = middleSpace
                            outRect.bottom = lastSpace
                        }
                        else -> {
                            outRect.top = middleSpace
                        }
                    }
                }
            }
        }
    }
}
