/*
 * Shows search suggestions in two row kinds. Items with isCharacter true get the character row
 * (view type 1). Every other position, including one with no item, gets the keyword row (view type
 * 2). setData replaces the whole list and redraws it. Each bind fills the row with a highlighted
 * name, attaches a click-statistics binding, and sets a click listener that passes the item to the
 * registered callback before tracking the view.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.SearchAssociationItem
import com.ixlefen.component.imageloader.YWImageLoader
import org.json.JSONObject

class SearchPredictAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * The row is inflated without a parent, so the init block sets its RecyclerView layout params
     * to full width and content height.
     */
    class PredictCharacterViewHolder(viewParent: ViewGroup): ViewHolder(View.inflate(viewParent.context,
        R.layout.vc_view_holder_search_predict_character, null)) {
        private val avatarView = itemView.findViewById<ImageView>(R.id.vc_view_holder_search_predict_avatar)
        private val nameView = itemView.findViewById<TextView>(R.id.vc_view_holder_search_predict_name)
        private val authorView = itemView.findViewById<TextView>(R.id.vc_view_holder_search_predict_author)
        private val dreamCountView = itemView.findViewById<TextView>(R.id.vc_view_holder_search_predict_dream_count)

        init {
            val params = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.layoutParams = params
        }

        /**
         * If the item is null, the row returns early and keeps whatever a recycled holder last
         * showed.
         */
        fun bindData(item: SearchAssociationItem?, keyword: String?) {
            if (item == null) return
            val context = itemView.context
            nameView.text = SearchUtils.highlight(context, item.name, item.highLight)
            authorView.text = item.subTitle
            // A missing character reads as zero, e.g. "0个梦境".
            dreamCountView.text = "${item.character?.memoryCount ?: 0}个梦境"
            YWImageLoader.loadImage(avatarView, item.character?.avatar)
            // 埋点-虚拟人点击
            val statStr = JSONObject().apply {
                put("key", item.highLight)
                put("character_id", item.character?.characterId)
                put("character_name", item.character?.name)
            }.toString()
            StatisticsBinder.bind(itemView, object : AppStaticButtonStat("character", statStr) {
                override fun collect(set: DataSet?) {
                    super.collect(set)
                    set?.put2("param", "stat_params=" + item.statParams)
                }
            })
        }
    }

    class PredictKeywordViewHolder(viewParent: ViewGroup): ViewHolder(View.inflate(viewParent.context,
        R.layout.vc_view_holder_search_predict_keyword, null)) {
        private val wordView = itemView.findViewById<TextView>(R.id.vc_view_holder_search_predict_word)
        private val typeView = itemView.findViewById<TextView>(R.id.vc_view_holder_search_predict_type)

        init {
            val params = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.layoutParams = params
        }

        fun bindData(item: SearchAssociationItem?) {
            // Visibility is set on every bind because a recycled holder hidden for a null item
            // must be shown again when it gets a real item.
            if (item == null) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }
            val context = itemView.context
            wordView.text = SearchUtils.highlight(context, item.name, item.highLight)
            // Keyword rows always show the same fixed type label.
            typeView.text = "标签"
            // 埋点-标签点击
            val statStr = JSONObject().apply {
                // Only the highlight key goes into the tag-click payload, and collect adds
                // stat_params as in the character row.
                put("key", item.highLight)
            }.toString()
            StatisticsBinder.bind(itemView, object : AppStaticButtonStat("label", statStr) {
                override fun collect(set: DataSet?) {
                    super.collect(set)
                    set?.put2("param", "stat_params=" + item.statParams)
                }
            })
        }
    }

    /**
     * This is a single callback, and setting a new one replaces the old. Clicks reach it only
     * while it is non-null.
     */
    private var itemClickListener: ((SearchAssociationItem?) -> Unit)? = null
    private val items = mutableListOf<SearchAssociationItem>()
    private var keyword: String? = null

    fun setData(data: List<SearchAssociationItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((SearchAssociationItem?) -> Unit)?) {
        itemClickListener = listener
    }

    private fun onItemClicked(item: SearchAssociationItem?, view: View) {
        itemClickListener?.invoke(item)
        EventTrackAgent.trackView(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null item at a position counts as a keyword row, matching the else branch in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items.getOrNull(position)
        return if (item?.isCharacter == true) 1 else 2
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items.getOrNull(position)
        when (holder) {
            is PredictCharacterViewHolder -> {
                holder.bindData(item, keyword)
            }
            is PredictKeywordViewHolder -> {
                holder.bindData(item)
            }
        }
        // The listener is reset on every bind so that it captures the item for this position and
        // not one from an earlier use of the holder.
        holder.itemView.setOnClickListener {
            onItemClicked(item, it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        if (viewType == 1) {
            return PredictCharacterViewHolder(parent)
        } else {
            return PredictKeywordViewHolder(parent)
        }
    }
}
