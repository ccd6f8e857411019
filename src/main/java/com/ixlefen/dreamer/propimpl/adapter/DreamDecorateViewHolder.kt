/*
 * Wraps one decoration row whose root view must be a DecorateView. The cast runs once at
 * construction and throws otherwise.
 */
package com.ixlefen.dreamer.propimpl.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixlefen.dreamer.propimpl.ui.view.DecorateView

class DreamDecorateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val decorateView: DecorateView = itemView as DecorateView

    fun getDecorateView(): DecorateView {
        return decorateView
    }
}
