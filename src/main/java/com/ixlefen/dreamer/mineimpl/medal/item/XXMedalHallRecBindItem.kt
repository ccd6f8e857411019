/*
 * Renders one earned medal in the medal hall list as an icon with its name, and opens a detail
 * dialog when the icon is tapped. bindViewHolder loads the icon and sets the label at once. The
 * dialog text is built inside the click listener, so the date is formatted only on a tap.
 * showMedalDialog builds a new dialog on every tap.
 */
package com.ixlefen.dreamer.mineimpl.medal.item

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.qq.reader.common.imageloader.YWImageOptionUtil
import com.qq.reader.common.utils.DateTimeUtil
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.medal.XXUserCenterMedalDialog
import com.ixlefen.dreamer.mineimpl.medal.bean.GotMedals

class XXMedalHallRecBindItem(data: GotMedals) : BaseCommonViewBindItem<GotMedals>(data) {
    override fun getLayoutRes(): Int {
        return R.layout.xx_medal_line_card
    }

    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        val iconView = holder.getView<ImageView>(R.id.medal_0)
        // A null icon url is passed to the loader as an empty string.
        YWImageLoader.displayImageWithProgress(
            iconView, data.medalIcon ?: "",
            YWImageOptionUtil.getInstance().medalConfig
        )

        iconView.setOnClickListener {

            // A null or zero getTime means no date. For example, getTime 0 leaves timeDate null,
            // and the dialog then shows an empty date.
            val timeDate = if ((data.getTime ?: 0) == 0L) {
                null
            } else {
                // a blank formatted date is kept as is, without the suffix
                DateTimeUtil.formatDate(data.getTime ?: 0)
                    ?.let { date -> if (date.isNotBlank()) date.plus("获得") else date }
            }
            // Each null field is replaced by an empty string, so the dialog setters never receive
            // null from this path.
            showMedalDialog(activity,
                data.medalName ?: "", data.medalIcon ?: "", data.intro ?: "", timeDate ?: "")
            EventTrackAgent.trackView(it)
        }
        holder.getView<TextView>(R.id.medal_0_tag).text = data.medalName
        return true
    }

    /**
     * Name, date and content are all set on the fresh dialog before show is called.
     */
    fun showMedalDialog(activity: FragmentActivity, name: String, url: String, description: String, date: String) {
        val dialog = XXUserCenterMedalDialog(activity, url)
        dialog.setName(name)
        dialog.setDate(date)
        dialog.setContent(description)
        dialog.show()
    }
}
