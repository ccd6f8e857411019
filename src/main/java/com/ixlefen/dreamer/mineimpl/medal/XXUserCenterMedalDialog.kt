/*
 * Shows one medal's icon, name, intro and date in a dialog. The constructor inflates the layout
 * only when no dialog exists yet, binds the views, loads the icon from the given url, wires the
 * close button and sets a stat tag. Callers then fill the text through the three setters before
 * calling show.
 */
package com.ixlefen.dreamer.mineimpl.medal

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qq.reader.common.imageloader.YWImageOptionUtil
import com.qq.reader.common.stat.spider.AppStaticDialogStat
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.dialog.BaseDialog
import com.ixlefen.dreamer.mineimpl.R

class XXUserCenterMedalDialog(activity: Activity?, iconUrl: String) : BaseDialog() {

    private val tvMedalName: TextView
    private val tvMedalContent: TextView
    private val tvMedalDate: TextView
    private val ivMedalIcon: View
    private val closeView: View

    /**
     * Inflation is skipped if BaseDialog already holds a dialog; the findViewById calls below
     * depend on a layout being present.
     */
    init {
        if (dialog == null) {
            initDialog(activity, null, R.layout.xx_user_center_medal_dialog, 0, false)
        }

        tvMedalName = findViewById(R.id.tv_medal_name) as TextView
        tvMedalContent = findViewById(R.id.tv_medal_content) as TextView
        ivMedalIcon = findViewById(R.id.iv_medal_icon) as ImageView
        closeView = findViewById(R.id.close_user_center_medal) as ImageView


        // The dialog is dismissed first and the click tracked afterwards.
        closeView.setOnClickListener {
            dismiss()
            EventTrackAgent.trackView(it)
        }


        YWImageLoader.displayImageWithProgress(
            ivMedalIcon,
            iconUrl,
            YWImageOptionUtil.getInstance().getMedalConfig()
        )
        // tvMedalDate is bound last but still inside init, so setDate works as soon as the
        // constructor returns.
        tvMedalDate = findViewById(R.id.tv_medal_date) as TextView
        setDialogStat(AppStaticDialogStat("medal_detail"))
    }

    fun setDate(date: String?) {
        tvMedalDate.text = date
    }


    fun setName(name: String?) {
        tvMedalName.text = name
    }

    fun setContent(content: String?) {
        tvMedalContent.text = content
    }
}
