/*
 * Binds a nullable list of background entries into RecyclerView rows inflated from
 * chat_item_bg_image. For each row it picks the day or dark image URL, shows a local placeholder
 * and description for the default entry, draws the selection border and check mark, and masks
 * entries that couldUse() rejects. Clicks pass the bound entry to onClickAction. The first
 * onCreateViewHolder captures context, and onBindViewHolder reuses it for selection drawables.
 */
package com.tencent.qcloud.tuikit.tuichat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.component.RoundCornerImageView
import com.tencent.qcloud.tuicore.util.TUINoDoubleOnClickListener
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.ChatBgResp.Bg
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.darkmode.DarkModeManager

import org.json.JSONObject

/**
 * datas has no setter logic, so a caller that reassigns it must also call a notify method for rows
 * to change.
 */
class ChaBgListAdapter(var datas: List<Bg>?) : RecyclerView.Adapter<ChaBgListAdapter.VH>() {
    /**
     * Stays null until the first onCreateViewHolder and is never replaced afterwards.
     */
    private var context: Context? = null
    /**
     * Receives the entry of the tapped row; while null, taps do nothing.
     */
    var onClickAction: ((bg: Bg) -> Unit)? = null

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        datas?.let {
            var bg = it[position]
            // A null element returns before any view is touched, so a recycled holder keeps what
            // it last showed.
            if (bg == null) {
                return@let
            }
            // The dark URL is used only when it exists and dark mode is on. For example,
            // backgroundDarkUrl null gives backgroundUrl in both modes.
            val bgUrl = if (bg.backgroundDarkUrl == null) {
                bg.backgroundUrl
            } else {
                if (DarkModeManager.isDarkMode() == true) bg.backgroundDarkUrl else bg.backgroundUrl
            }
            // The default entry never loads bgUrl; it gets a fixed drawable and shows its
            // description instead.
            if (bg.isDefaultBg) {
                holder.ivBg.setImageResource(R.drawable.bg_neutral_surface_medium_top_round16)
                holder.tvBgDesc.text = bg.picBackgroundDesc
                holder.tvBgDesc.visibility = View.VISIBLE
            } else {
                // The description is hidden here because a recycled holder may have shown it for a
                // default entry.
                holder.tvBgDesc.visibility = View.GONE
                YWImageLoader.displayImageSized(holder.ivBg, bgUrl)
            }
            // Both branches set the border, the visibility and the background, so no selection
            // state carries over between recycled rows.
            if (bg.selected) {
                holder.viewFrontBorder.setBackgroundResource(R.drawable.bg_primary_content_dp16_stroke)
                holder.ivSelect.visibility = View.VISIBLE
                holder.ivSelect.background =
                    YWResUtil.getDrawable(context, R.drawable.choice_select_bg)
            } else {
                holder.viewFrontBorder.setBackgroundResource(R.drawable.bg_border_transparent8_dp16_stroke)
                holder.ivSelect.visibility = View.GONE
                holder.ivSelect.background =
                    YWResUtil.getDrawable(context, R.drawable.ic_checked_normal)
            }
            // Usable rows of backgroundType 1 get the night mask in dark mode; other types never
            // show it. Unusable rows of any type show viewFrontMask instead.
            if (bg.backgroundType == 1) {
                if (bg.couldUse()) { // 可使用
                    if (DarkModeManager.isDarkMode() == true) {
                        holder.viewNightFrontMask.visibility = View.VISIBLE
                    } else {
                        holder.viewNightFrontMask.visibility = View.GONE
                    }
                    holder.viewFrontMask.visibility = View.GONE
                } else {
                    holder.viewFrontMask.visibility = View.VISIBLE
                    holder.viewNightFrontMask.visibility = View.GONE
                }
            } else {
                holder.viewNightFrontMask.visibility = View.GONE
                if (bg.couldUse()) { // 可使用
                    holder.viewFrontMask.visibility = View.GONE
                } else {
                    holder.viewFrontMask.visibility = View.VISIBLE
                }
            }
            // The text is set on every row, but only default entries make it visible.
            holder.tvBgDesc.text = bg.picBackgroundDesc
            holder.tvStatusDesc.text = bg.stateDesc
            // A new listener is attached on every bind so that it captures this row's entry.
            // Clicks arrive through onNoDoubleClick rather than onClick.
            holder.itemView.setOnClickListener(object : TUINoDoubleOnClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    onClickAction?.invoke(bg)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (context == null) {
            context = parent.getContext()
        }
        val view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.chat_item_bg_image, parent, false)
        return VH(view)
    }

    /**
     * ViewHolder
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlContainer: RelativeLayout = itemView.findViewById(R.id.chat_rl_container)
        val ivBg: RoundCornerImageView = itemView.findViewById(R.id.chat_iv_bg)
        val tvBgDesc: TextView = itemView.findViewById(R.id.chat_tv_bg_desc)
        val tvStatusDesc: TextView = itemView.findViewById(R.id.chat_tv_status_desc)
        val ivSelect: ImageView = itemView.findViewById(R.id.chat_iv_select)
        val viewFrontBorder: View = itemView.findViewById(R.id.chat_view_front_border)
        val viewFrontMask: View = itemView.findViewById(R.id.chat_view_front_mask)
        val viewNightFrontMask: View = itemView.findViewById(R.id.chat_view_night_front_mask)
    }

    private fun getX5String(characterBean: XxChatCharacterBean): String {
        val jsonObject = JSONObject()
        jsonObject.put("character_id", characterBean.characterId)
        return jsonObject.toString()
    }
}
