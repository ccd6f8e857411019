/*
 * Caches the four views of one purchase item row, looked up once by id when the holder is created.
 * PurchasePropAdapter's binding then sets text, visibility and background on them directly.
 */
package com.ixlefen.dreamer.propimpl.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlefen.dreamer.propimpl.R

class PurchasePropViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.prop_title)
    val priceView: TextView = itemView.findViewById(R.id.prop_price)
    val discountPriceView: TextView = itemView.findViewById(R.id.prop_discount_price)
    val recommendView: ImageView = itemView.findViewById(R.id.prop_recommend)
}
