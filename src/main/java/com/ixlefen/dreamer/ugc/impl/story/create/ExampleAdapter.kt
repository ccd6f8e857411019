/*
 * Binds story examples to cards that show a title and a description over one of three backgrounds
 * in turn, and opens the example's URL when a card is tapped. CreateExampleView sets it on its
 * grid and replaces the whole list through setItems whenever example data arrives.
 */
package com.ixlefen.dreamer.ugc.impl.story.create

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticUtils
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.ixlefen.baseutil.ext.getActivity
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.ugc.impl.story.StoryExample

class ExampleAdapter : RecyclerView.Adapter<CommonViewHolder>() {

  /**
   * Owned list; setItems clears it and copies elements in, so later changes to the caller's list
   * do not show here.
   */
  private val items: ArrayList<StoryExample> = arrayListOf()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder =
    CommonViewHolder(
      LayoutInflater
        .from(parent.context)
        .inflate(R.layout.ugc_item_story_example, parent, false)
    )

  override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
    val nameTv = holder.itemView.findViewById<TextView>(R.id.name_tv)
    val contentTv = holder.itemView.findViewById<TextView>(R.id.content_tv)
    // A position outside items leaves the holder as it was.
    val data = items.getOrNull(position) ?: return
    nameTv.text = data.title
    contentTv.text = data.desc
    // Backgrounds repeat every three cards; e.g. position 4 gives 4 % 3 = 1, so bg2.
    val res = when (position % 3) {
      0 -> R.drawable.ugc_story_sample_bg1
      1 -> R.drawable.ugc_story_sample_bg2
      else -> R.drawable.ugc_story_sample_bg3
    }
    holder.itemView.setBackgroundResource(res)
    // The listener is reset on each bind, so a recycled view opens the URL of the item it now
    // shows.
    holder.itemView.setOnClickListener {
      val context = it.context
      URLCenter.excuteURL(context.getActivity(), data.url)
      EventTrackAgent.trackView(it)
    }
    // The position is reported as the "type" value of this card's statistics.
    StatisticsBinder.bind(
      holder.itemView,
      AppStaticButtonStat(
        "example",
        AppStaticUtils.buildX5Json(
          "type", position.toString(),
        )
      )
    )
  }

  fun setItems(list: List<StoryExample>) {
    items.clear()
    items.addAll(list)
    // The whole grid is redrawn, since the new list may differ in size and content.
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = items.size

}
