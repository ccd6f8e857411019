/*
 * Lists chat characters as avatar-and-name rows for choosing a speaker. Each bind shortens the
 * name to fit and loads the avatar from its URL. A tap on the row passes the bound character to
 * clickCallback.onSelect. Each row also gets a statistics tag whose JSON payload carries the
 * character id and this adapter's roomId.
 */
package com.tencent.qcloud.tuikit.tuichat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qcloud.tuicore.component.gatherimage.UserIconView
import com.tencent.qcloud.tuicore.util.TUINoDoubleOnClickListener
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.CharacterSelectCallback
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean
import org.json.JSONObject

class ChatSpeakerAdapter(
    var datas: MutableList<XxChatCharacterBean>?, val roomId: String?
) : RecyclerView.Adapter<ChatSpeakerAdapter.VH>() {

    var clickCallback: CharacterSelectCallback? = null
    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    /**
     * Builds the statistics payload, such as {"character_id":…,"room_id":…}. A null value passed
     * to JSONObject.put removes the key, so a null roomId or characterId is left out of the
     * string.
     */
    private fun getX5String(bean: XxChatCharacterBean): String {
        return JSONObject().apply {
            put("character_id", bean.characterId)
            put("room_id", roomId)
        }.toString()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        datas?.let {
            val data = it[position] ?: return@let
            // A null name is shown as empty text.
            val name = data.characterName ?: ""
            // Names of up to four characters show in full. Longer names keep their first three
            // characters plus "...", so "ABCDEF" becomes "ABC...".
            if (name.length <= 4) {
                holder.chatTvName.text = name
            } else {
                holder.chatTvName.text = try {
                    name.substring(0, 3) + "..."
                } catch (ex: Exception) {
                    name
                }
            }
            holder.chatAvatar.setIconUrl(data.characterAvatar)

            // The listener captures this bind's character, so a recycled row selects the character
            // it currently shows.
            holder.itemView.setOnClickListener(object : TUINoDoubleOnClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    clickCallback?.onSelect(data)
                }
            })

            // The tag is bound again on every bind so that a recycled row reports the character it
            // now shows.
            StatisticsBinder.bind(
                holder.itemView,
                AppStaticButtonStat("speaker", getX5String(data))
            )

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val item = LayoutInflater.from(parent.context).inflate(
            R.layout.chat_item_speaker, parent, false
        )
        return VH(item)
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val chatTvName: TextView = itemView.findViewById(R.id.chat_tv_speaker_name)
        val chatAvatar: UserIconView = itemView.findViewById(R.id.chat_iv_speaker_avatar)
    }
}
