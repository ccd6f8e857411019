/*
 * Shows recent chats as selectable rows, each with an avatar, a name, a gender icon and a selected
 * mark. The adapter keeps its own list of the items given to setItems. selectCharacter changes the
 * isSelected flag on those ChatItem objects in place, so onBindViewHolder reads the selection
 * state from the items themselves. Row taps go to the OnRecentChatClickListener set through
 * setListener.
 */
package com.xx.reader.virtualcharacter.ui.group

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.ChatItem
import com.ixlefen.baseutil.getDrawableCompat
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.widget.RoundImageView

class RecentChatAdapter : RecyclerView.Adapter<CommonViewHolder>() {
    /**
     * A private list, so later changes to the list passed to setItems are not seen here; the
     * ChatItem objects are shared, so isSelected changes are visible to their other holders too.
     */
    private val items = mutableListOf<ChatItem>()

    private var listener: OnRecentChatClickListener? = null

    /**
     * When true, every unselected row is drawn at 0.4 alpha; each selectCharacter call overwrites
     * it.
     */
    private var dimUnselected = false

    fun setListener(listener: OnRecentChatClickListener?) {
        this.listener = listener
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<ChatItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Applies dimUnselected to all rows, then sets isSelected on every item whose characterId
     * equals the given one, so a null id matches items with a null id. The refresh runs only on a
     * match, so if nothing matches, a new dimUnselected value shows only when rows are next bound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectCharacter(characterId: String?, selected: Boolean, dimUnselected: Boolean=false) {
        this.dimUnselected = dimUnselected
        for (item in items) {
            if (item.characterId == characterId) {
                Logger.i("GroupCreate", "setItemNotSelected ${item.name}")
                item.isSelected = selected
                notifyDataSetChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val avatarIv = holder.itemView.findViewById<RoundImageView>(R.id.avatar_iv)
        val chatNameTv = holder.itemView.findViewById<TextView?>(R.id.chat_name_tv)
        val selectedIv = holder.itemView.findViewById<ImageView>(R.id.selected_iv)

        // An out-of-range position returns before any view is changed, leaving the row as it was
        // last bound.
        val item = items.getOrNull(position) ?: return
        // Gender 1 maps to the male icon, 2 to the female icon, and any other value, such as 0, to
        // the neutral icon.
        val rightIcon=when (item.gender) {
            1 -> {
                R.drawable.ic_gender_male
            }

            2 -> {
                R.drawable.ic_gender_female
            }

            else -> {
                R.drawable.ic_gender_none
            }
        }
        chatNameTv?.apply {
            // The icon goes in the end slot, so it follows the name and moves to the left in
            // right-to-left layouts.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                this,
                0, 0, rightIcon, 0
            )
            text = item.name
        }

        YWImageLoader.displayImageSized(avatarIv, item.avatar)

        // Both branches set the background and the mark, because a recycled view keeps whatever
        // the previous item set.
        if (item.isSelected) {
            holder.itemView.background =
                R.drawable.vc_item_bg_selected.getDrawableCompat(holder.itemView.context)
            selectedIv.visibility = View.VISIBLE
        } else {
            holder.itemView.background =R.drawable.shape_round_solid_r16_neutral_surface_medium.getDrawableCompat(holder.itemView.context)
            selectedIv.visibility = View.GONE
        }
        // Example: with dimUnselected true, unselected rows get 0.4; selected rows, or every row
        // when it is false, stay at 1.
        holder.itemView.alpha=if (item.isSelected || !dimUnselected) 1f else 0.4f

        // The listener gets the item bound at this moment, and the tap is also reported to the
        // tracking agent.
        holder.itemView.setOnClickListener {
            listener?.onChatItemClick(item)
            EventTrackAgent.trackView(it)
        }
        StatisticsBinder.bind(holder.itemView, AppStaticButtonStat("add_from_recent"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return CommonViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vc_item_recent_chat, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
