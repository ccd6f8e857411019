/*
 * Binds a row with two entrances, each showing one ad's title and description; clicking an
 * entrance opens that ad's destUrl through URLCenter and reports the click to EventTrackAgent. The
 * first title is coloured by whether VCLocalConfig has the handbook marked as clicked. Clicking
 * the first entrance sets that mark and recolours the title immediately. Binding fails unless both
 * ads are present.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.baseutil.getDimen

/**
 * 广场页面入口区域，包含两个入口
 */
class VCEntranceItemView(
    private val firstAd: CharacterSquareResponse.AD?,
    private val secondAd: CharacterSquareResponse.AD?,
    private val topPadding: Int
) : BaseCommonViewBindItem<Any>() {

    override fun getLayoutRes(): Int = R.layout.vc_view_holder_entrance

    /**
     * Returns false, leaving the holder's views untouched, when either ad is missing.
     */
    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        if (firstAd == null || secondAd == null) {
            return false
        }
        // The top padding comes from the constructor; the other sides use fixed dimensions.
        holder.itemView.setPadding(getDimen(16), topPadding, getDimen(16), getDimen(6))
        val ad1TitleTv = holder.getView(R.id.ad1_title_tv) as TextView
        ad1TitleTv.text = firstAd.title
        applyTextColor(ad1TitleTv)
        (holder.getView(R.id.ad1_desc_tv) as TextView).text = firstAd.desc
        val ad1Container: View = holder.getView(R.id.ad1_container)
        ad1Container.setOnClickListener { view ->
            onFirstAdClick(this, ad1TitleTv, activity, view)
        }

        (holder.getView(R.id.ad2_title_tv) as TextView).text = secondAd.title
        (holder.getView(R.id.ad2_desc_tv) as TextView).text = secondAd.desc
        val ad2Container: View = holder.getView(R.id.ad2_container)
        ad2Container.setOnClickListener { view -> onSecondAdClick(activity, this, view) }

        // Both containers are bound to button statistics, "handbook" for the first and
        // "communication" for the second.
        StatisticsBinder.bind(ad1Container, AppStaticButtonStat("handbook"))
        StatisticsBinder.bind(ad2Container, AppStaticButtonStat("communication"))

        // The nullable casts let a layout without these arrow icons skip the tinting.
        val moreIv1 = holder.getView(R.id.more_iv_1) as ImageView?
        val moreIv2 = holder.getView(R.id.more_iv_2) as ImageView?
        moreIv1?.imageTintList = ColorStateList.valueOf(R.color.neutral_content_medium_p48.getColorCompat(activity))
        moreIv2?.imageTintList = ColorStateList.valueOf(R.color.neutral_content_medium_p48.getColorCompat(activity))

        return true
    }

    /**
     * The mark is set before applyTextColor so the title switches to the neutral colour at once.
     * The !! relies on the listener being attached only after the null check on these val fields.
     */
    private fun onFirstAdClick(item: VCEntranceItemView, titleView: TextView, activity: FragmentActivity, view: View) {
        VCLocalConfig.markHandbookClicked()
        item.applyTextColor(titleView)
        URLCenter.excuteURL(activity, item.firstAd!!.destUrl)
        EventTrackAgent.trackView(view)
    }

    private fun onSecondAdClick(activity: FragmentActivity, item: VCEntranceItemView, view: View) {
        URLCenter.excuteURL(activity, item.secondAd!!.destUrl)
        EventTrackAgent.trackView(view)
    }

    /**
     * Titles use the primary colour until the handbook has been clicked, and neutral after that.
     */
    private fun applyTextColor(view: TextView) {
        val colorRes = if (VCLocalConfig.isHandbookClicked()) {
            R.color.neutral_content
        } else {
            R.color.primary_content
        }
        view.setTextColor(colorRes.getColorCompat(view.context))
    }
}
