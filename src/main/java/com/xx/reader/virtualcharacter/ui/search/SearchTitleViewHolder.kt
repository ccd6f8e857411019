/*
 * A row at the top of the search results shows one text, which the adapter fills from its keyword
 * field on each bind.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xx.reader.virtualcharacter.R

internal class SearchTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val countView: TextView? = view.findViewById<TextView??>(R.id.vc_search_result_count)

    fun setCountText(keyword: String?) {
        if (countView != null) {
            countView.text = keyword
        }
    }
}
