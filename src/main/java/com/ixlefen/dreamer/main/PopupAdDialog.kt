/*
 * Shows a centered popup image ad on a transparent window. Tapping the image opens its destUrl and
 * tapping the close view dismisses; both report the tapped view to EventTrackAgent. setAd must be
 * called before the dialog is created, since onCreate reads the ad once. It loads the image with
 * Glide, binds click statistics and adds one to the display count in MainConfig that MainViewModel
 * checks. On dismissal the host is told if it is a DialogController.
 */
package com.ixlefen.dreamer.main

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookDialog
import com.ixlefen.dreamer.R
import com.ixlefen.dreamer.common.ui.main.DialogController
import org.json.JSONObject

class PopupAdDialog(ctx: Context) : HookDialog(ctx) {
    private val context = ctx

    private val adImageView: ImageView by lazy { findViewById(R.id.popup_ad_image) }
    private val adCloseView: View by lazy { findViewById(R.id.popup_ad_close) }
    private var ad: AdData.AdItem? = null


    private fun onCloseClicked(v: View) {
        dismiss()
        EventTrackAgent.trackView(v)
    }

    private fun onAdClicked(adItem: AdData.AdItem, v: View) {
        URLCenter.excuteURL(context as? Activity, adItem.destUrl)
        dismiss()
        EventTrackAgent.trackView(v)
    }

    /**
     * Adds fixed page and type fields to the statistics set when one is supplied.
     */
    override fun collect(set: DataSet?) {
        super.collect(set)
        set?.let {
            it.put2("pdid", "pupup_window")
            it.put2("dt", "aid")
            it.put2("x2", "1")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_popup_adv)
        // Touching outside the popup does not dismiss it.
        setCanceledOnTouchOutside(false)

        adCloseView.setOnClickListener { onCloseClicked(it) }

        // With no ad set, only the close view works and no display is counted.
        ad?.let { adItem ->
            Glide.with(getContext()).load(adItem.resourceUrl).into(adImageView)
            adImageView.setOnClickListener {
                onAdClicked(adItem, it)
            }

            val extra = JSONObject().apply {
                put("aid", adItem.id)
            }
            StatisticsBinder.bind(
                adImageView, AppStaticButtonStat(MainViewModel.adPid, extra.toString())
            )

            val config = MainConfig
            val pair = config.getDialogAdFrequency(adItem.id.toString())
            // Counting on creation rather than on click means every display counts toward the
            // frequency limit.
            config.saveDialogAdFrequency(adItem.id.toString(), (pair.first + 1))
        }

        setOnDismissListener {
            onDialogDismissed(it)
        }
    }

    private fun onDialogDismissed(it: DialogInterface) {
        val dialogCtl = context as? DialogController
        dialogCtl?.dialogDismissed(this)
    }

    fun setAd(ad: AdData.AdItem?) {
        this.ad = ad
    }
}
