/*
 * Adapter for the memory-choice list in the story dialog. The item count follows the size of
 * choices, and a null list counts as zero. Each row gets the whole list and picks its own entry by
 * position.
 */
package com.ixlefen.dreamer.ugc.impl.story

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.reader.virtualcharacter.bean.WithHistoryBean
import com.ixlefen.dreamer.ugc.impl.R

/**
 * 带着详细记忆进入小剧场弹窗item
 */

class WithHistoryListAdapter(private val context: Context) : RecyclerView.Adapter<WithHistoryViewHolder>() {

    companion object

    /**
     * Assigning this does not notify the adapter, so set it before the adapter is attached.
     */
    var choices: List<WithHistoryBean>? = null

    override fun getItemCount(): Int {
        return choices?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithHistoryViewHolder {
        val inflate: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.ugc_with_history_item_layout, parent, false)
        return WithHistoryViewHolder(context, inflate)
    }

    override fun onBindViewHolder(holder: WithHistoryViewHolder, position: Int) {
        // Passes the full list so the holder can clear the other entries when one is tapped.
        holder.bindData(choices)
    }

}
