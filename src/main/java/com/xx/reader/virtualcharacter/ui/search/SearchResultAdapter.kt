/*
 * Backs a search result list that has a title row, one row per result and a footer row, and shows
 * no rows at all while there are no results. Positions map as title at 0, result i at i+1 and
 * footer at results.size+1, so every notification adds one to a result index. Callers set keyword
 * for the title, characterIds to dim rows that match, and footer to swap the footer text and click
 * action between states such as loading and no more.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.api.listener.IOnItemClickListener
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.SearchCharacter
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil

internal class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Handed to each result holder when it is created, so replacing it later affects only holders
     * created afterwards.
     */
    var keywordWrapper: KeywordWrapper? = null
    var keyword: String? = null
    private val results: MutableList<SearchCharacter?> = ArrayList<SearchCharacter?>()
    var itemClickListener: IOnItemClickListener<SearchCharacter>? = null
    private var characterIds: MutableList<String>? = null

    fun appendData(list: List<SearchCharacter?>?) {
        if (list == null) return
        // New rows start right after the old last result, past the title: with 3 results they are
        // inserted from position 4, which pushes the footer down.
        val insertPosition: Int = results.size + 1
        results.addAll(list)
        this.notifyItemRangeInserted(insertPosition, list.size)
    }

    fun setData(list: List<SearchCharacter?>?) {
        if (list == null) return
        results.clear()
        results.addAll(list)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With no results the title and footer are hidden too.
        if (results.isEmpty()) return 0
        return results.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return TYPE_TITLE
        if (position == results.size + 1) return TYPE_FOOTER
        return TYPE_RESULT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchTitleViewHolder) {
            holder.setCountText(this.keyword)
        }
        if (holder is SearchFooterViewHolder) {
            holder.bindFooter(footer)
        } else if (holder is SearchResultViewHolder && position > 0) {
            val character: SearchCharacter? = results.getOrNull(position - 1)
            val containsCharacter: Boolean =
                character != null && characterIds != null && characterIds!!.contains(character.characterId)
            holder.bind(character, containsCharacter)
            // The listener is replaced on every bind, so it reports the character shown in this
            // recycled row.
            holder.itemView.setOnClickListener(View.OnClickListener { v: View? ->
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(character)
                }
                EventTrackAgent.trackView(v)
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TITLE) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.vc_view_holder_search_title_item, parent, false)
            return SearchTitleViewHolder(view)
        }
        if (viewType == TYPE_FOOTER) {
            return SearchFooterViewHolder(parent)
        }
        return SearchResultViewHolder(parent, this.keywordWrapper)
    }

    var footer: Footer = noMoreFooter
        set(footer) {
            field = footer
            // The footer sits after the title and all results, so with 3 results position 4 is
            // refreshed.
            this.notifyItemChanged(results.size + 1)
        }


    /**
     * Only stores the list and sends no notification, so rows show the new dimming only when they
     * are next bound.
     */
    fun setCharacterIds(characterIds: MutableList<String>?) {
        this.characterIds = characterIds
    }

    data class Footer(val text: String, val clickEvent: (() -> Unit)? = null)

    internal class SearchFooterViewHolder(viewParent: ViewGroup) :
        RecyclerView.ViewHolder(HookTextView(viewParent.getContext())) {

        init {
            // The footer spans the list width at a fixed 48dp height.
            val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, YWCommonUtil.dp2px(48f))
            val tv = itemView as TextView
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            tv.setTextColor(YWResUtil.getColor(tv.getContext(), R.color.neutral_content_medium_p48))
            tv.gravity = Gravity.CENTER
            tv.setLayoutParams(params)
        }

        fun bindFooter(footer: Footer?) {
            val tv = itemView as TextView
            // A null footer falls back to the same text as noMoreFooter.
            tv.text = footer?.text ?: "没有更多了"
            tv.setOnClickListener(View.OnClickListener { v: View? ->
                footer?.clickEvent?.invoke()
                EventTrackAgent.trackView(v)
            })
        }
    }

    companion object {
        /**
         * View type ids; getItemViewType picks them by position alone.
         */
        private const val TYPE_RESULT = 1
        private const val TYPE_FOOTER = 2
        private const val TYPE_TITLE = 3

        val noMoreFooter: Footer = Footer("没有更多了")
        val loadingFooter: Footer = Footer("加载中...")
    }
}
