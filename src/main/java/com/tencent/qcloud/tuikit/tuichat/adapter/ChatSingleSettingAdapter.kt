/*
 * Shows a list of SingleChatSettingBean entries as text rows and reports which one was tapped.
 * onCreateViewHolder inflates the row layout and wraps it in VH. onBindViewHolder writes the
 * entry's action text and hands the entry's id to onClickAction on a tap.
 */
package com.tencent.qcloud.tuikit.tuichat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.util.TUINoDoubleOnClickListener
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.SingleChatSettingBean
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean
import org.json.JSONObject

class ChatSingleSettingAdapter(
    var datas: List<SingleChatSettingBean>?,
) : RecyclerView.Adapter<ChatSingleSettingAdapter.VH>() {

    /**
     * Assigned by the caller after construction; while it is null, taps on rows do nothing.
     */
    var onClickAction: ((id: Int) -> Unit)? = null
    override fun getItemCount(): Int {
        // A null list is treated as empty, so the adapter shows zero rows.
        return datas?.size ?: 0
    }

    private fun getX5String(bean: XxChatCharacterBean): String {
        return JSONObject().apply {
            put("character_id", bean.characterId)
        }.toString()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        datas?.let {
            val data = it[position] ?: return@let

            holder.chatTvAction.text = data.action

            // A new listener is set on every bind, so a recycled row reports the id of the entry
            // it now shows, not one it showed before.
            holder.itemView.setOnClickListener(object : TUINoDoubleOnClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    onClickAction?.invoke(data.id)
                }
            })

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val item = LayoutInflater.from(parent.context).inflate(
            R.layout.chat_item_setting_item, parent, false
        )
        return VH(item)
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder so each bind only sets text.
         */
        val chatTvAction: TextView = itemView.findViewById(R.id.chat_tv_set_action)
    }
}
