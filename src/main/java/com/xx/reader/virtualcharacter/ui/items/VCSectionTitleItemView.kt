/*
 * Binds a section header row: a title plus an optional "more" link whose text, tint, click target
 * and statistics id come from the constructor. The link is hidden when no text is given and
 * otherwise shown with its compound drawable tinted to a neutral content colour. The bound views
 * are kept in fields, so they refer to whichever holder was bound last.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.YWResUtil

class VCSectionTitleItemView(private val title: String, private val moreText:String? = null, private val moreUrl:String? = null, private val statId: String? = null): BaseCommonViewBindItem<Any>() {

    private var titleView: TextView? = null
    private var moreView: TextView? = null

    override fun getLayoutRes(): Int {
        return R.layout.vc_view_holder_my_created_title
    }

    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        titleView = holder.getView(R.id.vc_my_created_title) as TextView?
        moreView = holder.getView(R.id.vc_my_created_more) as TextView?

        titleView?.text = title

        // TextUtils.isEmpty treats null and "" alike, so either hides the link.
        if (TextUtils.isEmpty(moreText)) {
            moreView?.visibility = View.GONE
        } else {
            moreView?.visibility = View.VISIBLE
            moreView?.text = moreText
            moreView?.let {
                TextViewCompat.setCompoundDrawableTintList(it, ColorStateList.valueOf(YWResUtil.getColor(activity, R.color.neutral_content_medium_p48)))
            }
        }
        // The listener and the statistics binding are attached even when the link is hidden, so a
        // hidden link still has both in place.
        moreView?.setOnClickListener {
            URLCenter.excuteURL(activity, moreUrl)

            EventTrackAgent.trackView(it)
        }

        // A null statId is replaced with an empty string so the stat object always receives a
        // non-null id.
        StatisticsBinder.bind(moreView, AppStaticButtonStat(statId ?: ""))

        return true
    }
}
