/*
 * Shows the user's characters as a single-choice list, each row with a circular avatar, a name,
 * and a highlighted background plus check icon when it is the chosen one. The owner fills the list
 * through setCharacters, which also clears any earlier choice. Tapping a row stores its position,
 * passes that character to the select listener and redraws every row so only one stays
 * highlighted. getSelectedCharacter reads the choice back from the stored position.
 */
package com.xx.reader.virtualcharacter.ui.prop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.create.model.bean.MyCharacterListResult
import com.ixlefen.baseutil.getDrawableCompat
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.widget.RoundImageView

class ChooseCharacterUsePropAdapter : RecyclerView.Adapter<CommonViewHolder>() {
    private val characters = mutableListOf<MyCharacterListResult.MyCharacter>()
    private var selectListener: ((MyCharacterListResult.MyCharacter?) -> Unit)? = null
    /**
     * -1 means nothing is chosen; getOrNull turns that index into a null result in
     * getSelectedCharacter.
     */
    private var selectedPosition = -1

    fun setSelectListener(listener: ((MyCharacterListResult.MyCharacter?) -> Unit)?) {
        this.selectListener = listener
    }

    fun setCharacters(characters: List<MyCharacterListResult.MyCharacter>?) {
        // A null list is ignored and keeps the current rows and selection; an empty list clears
        // both.
        characters ?: return
        // Reset before swapping data so an old index cannot point at a different character in the
        // new list.
        selectedPosition = -1
        this.characters.clear()
        this.characters.addAll(characters)
        notifyDataSetChanged()
    }

    /**
     * Returns null when nothing is selected or the stored index falls outside the current list.
     */
    fun getSelectedCharacter(): MyCharacterListResult.MyCharacter? = characters.getOrNull(selectedPosition)

    override fun getItemCount(): Int {
        return characters.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return CommonViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.vc_item_my_character_use_prop, parent, false))
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val ivAvatar = holder.itemView.findViewById<RoundImageView>(R.id.avatar_iv)
        val tvName = holder.itemView.findViewById<TextView>(R.id.name_tv)
        val ivSelected = holder.itemView.findViewById<ImageView>(R.id.selected_iv)
        // Both branches set the background and icon because a recycled holder may still show
        // another row's state.
        if (position == selectedPosition) {
            holder.itemView.background = R.drawable.vc_choose_character_bg_selected.getDrawableCompat(holder.itemView.context)
            ivSelected.visibility = View.VISIBLE
        } else {
            holder.itemView.background = R.drawable.shape_round_solid_r16_neutral_surface_medium.getDrawableCompat(holder.itemView.context)
            ivSelected.visibility = View.GONE
        }
        val character = characters.getOrNull(position)
        YWImageLoader.loadCircle(ivAvatar, character?.headAvatar)
        tvName.text = character?.name

        // The click captures the position and character bound here; the full notifyDataSetChanged
        // rebinds the previously chosen row too, clearing its highlight. Tapping the chosen row
        // again keeps it chosen, so there is no way to deselect.
        holder.itemView.setOnClickListener {
            selectedPosition = position
            selectListener?.invoke(character)
            notifyDataSetChanged()
            EventTrackAgent.trackView(it)
        }
        StatisticsBinder.bind(holder.itemView, AppStaticButtonStat("add_from_recent"))
    }
}
