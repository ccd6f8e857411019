/*
 * Shows a nullable list of background-scope choices in a RecyclerView. A null list shows no rows.
 * Each holder gets the whole list and picks its entry by position, so its click handler can change
 * the selection on the other entries.
 */
package com.tencent.qcloud.tuikit.tuichat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.BgUseScopeBean

class BgUseScopeAdapter(val context: Context) : RecyclerView.Adapter<BgUseScopeViewHolder>() {

    companion object {
        private const val TAG = "BgUseScopeAdapter"
    }
    var choices: List<BgUseScopeBean>? = null

    override fun getItemCount() = choices?.size ?: 0

    override fun onBindViewHolder(holder: BgUseScopeViewHolder, position: Int) {
        holder.bindData(choices)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgUseScopeViewHolder {
        return BgUseScopeViewHolder(
            context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vc_bg_use_scope_item_layout, parent, false)
        )
    }

}
