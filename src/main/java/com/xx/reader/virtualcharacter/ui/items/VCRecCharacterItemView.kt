/*
 * Renders one list row holding a horizontal RecyclerView of recommended character collections,
 * each cell showing a title, overlapping avatars and a themed background image. The row keeps the
 * list it was built with, and bindViewHolder attaches a fresh layout manager and an anonymous
 * adapter that reads that list by position. Each cell is sized to a fixed third of the usable
 * width, opens its destination link when tapped, and is tied to a statistics entry carrying its
 * collection id.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.baseutil.getDimen
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.common.ui.widget.OverlapAvatarView

class VCRecCharacterItemView(val recItems: ArrayList<CharacterSquareResponse.RecItem>): BaseCommonViewBindItem<ArrayList<CharacterSquareResponse.RecItem>>() {

    // three items share the screen width minus the side margins
    var itemWidth = (YWDeviceUtil.getScreenWidth() - getDimen(50)) / 3
        private set

    override fun getLayoutRes(): Int {
        return R.layout.vc_view_holder_rec_character
    }

    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        // With no items nothing is set up and false is returned.
        if (recItems.isEmpty()) {
            return false
        }

        // The cast is nullable, so if the layout lacks this view the layout manager and adapter
        // are skipped and the method still returns true.
        val recRv = holder.getView(R.id.recommend_rv) as RecyclerView?
        recRv?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        // A new adapter is created on every bind and captures recItems and activity, so its count
        // and cells always reflect the list this item was constructed with.
        recRv?.adapter = object : RecyclerView.Adapter<CommonViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): CommonViewHolder {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.vc_item_rec_charactar, parent, false)
                return CommonViewHolder(view)
            }

            override fun getItemCount(): Int {
                return recItems.size
            }

            override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
                val recItem = recItems[position]
                val itemView = holder.itemView
                // Overrides the inflated width so exactly three cells span the visible area
                // regardless of the layout file's own width.
                itemView.layoutParams.width = itemWidth
                val titleTv = holder.getView(R.id.title_tv) as TextView
                titleTv.text = recItem.title
                val avatars = mutableListOf<String>()
                recItem.vcList?.forEach {
                    // A null avatar becomes an empty string instead of being dropped, keeping one
                    // entry per character in the original order.
                    avatars.add(it.avatar ?: "")
                }
                val avatarView = holder.getView(R.id.avatar_iv) as OverlapAvatarView
                avatarView.setAvatarList(avatars)
                // The theme is checked at bind time, so a cell picks the night or day image only
                // when it is bound, not when the theme later changes.
                val bgUrl = if (DarkModeManager.isDarkMode()) {
                    recItem.nightBackgroundUrl
                } else {
                    recItem.backgroundUrl
                }
                YWImageLoader.displayImageWithBorder(
                    holder.getView(R.id.bg_iv) as ImageView,
                    bgUrl,
                    getDimen(16),
                    getColorCompat(R.color.neutral_border_transparent_p12, activity),
                    getDimen(1)
                )

                holder.itemView.setOnClickListener {
                    URLCenter.excuteURL(activity, recItem.destUrl)

                    EventTrackAgent.trackView(it)
                }

                // The stat payload embeds the id directly, e.g. collectionId 42 gives
                // "{collection_id:42}".
                StatisticsBinder.bind(
                    holder.itemView,
                    AppStaticButtonStat("character_collection", "{collection_id:${recItem.collectionId}}")
                )
            }
        }

        return true
    }
}
