/*
 * Wraps one shop row whose root view must be a PropBagView, cast once when the holder is created.
 */
package com.ixlefen.dreamer.propimpl.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixlefen.dreamer.propimpl.ui.view.PropBagView

class DreamShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val propBagView: PropBagView = itemView as PropBagView

    fun getPropBagView(): PropBagView {
        return propBagView
    }
}
