/*
 * Shows memory chat items in a RecyclerView, one row per item. onCreateViewHolder inflates the row
 * and VhNormal finds its three views once. onBindViewHolder then fills them from dataList at that
 * position. dataList is kept as passed, so after it changes the adapter must be notified.
 */
package com.xx.reader.virtualcharacter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xx.reader.virtualcharacter.bean.UploadMemoryBean
import com.ixlefen.baseutil.YWResUtil

/**
 * 聊天记忆预览adapter
 */
class ChatMemoryPreviewAdapter(
    private val context: Context,
    private var dataList: MutableList<UploadMemoryBean.MemoryItem>
) : RecyclerView.Adapter<ChatMemoryPreviewAdapter.VhNormal>() {

    companion object {}

    override fun onBindViewHolder(holder: VhNormal, position: Int) {
        val data = dataList[position]
        // The sender name is followed by a full-width colon, then the message text goes in its own
        // view.
        holder.nicknameView.text = data.senderUserName + "："
        holder.chatContentView.text = data.text

        // Both branches set a background, so a recycled row never keeps the previous item's self
        // or other styling.
        if (data.self) {
            holder.rootView.background = YWResUtil.getDrawable(
                context, R.drawable.vc_bg_primary_surface_dp8
            )
        } else {
            holder.rootView.background = YWResUtil.getDrawable(
                context, R.drawable.vc_bg_neutral_surface_dp8
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhNormal {
        // attachToRoot is false because RecyclerView adds the row itself. parent is only used for
        // layout params.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.vc_item_role_chat_memory_preview, parent,
                false
            )
        return VhNormal(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Looks up the row's views once per holder, so binding does no findViewById calls.
     */
    class VhNormal(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: RelativeLayout = view.findViewById(R.id.rl_root_view)
        val nicknameView: TextView = view.findViewById(R.id.tv_memory_preview_role_nickname)
        val chatContentView: TextView = view.findViewById(R.id.tv_memory_preview_chat_content)
    }
}
