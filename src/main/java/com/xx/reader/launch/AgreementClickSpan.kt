/*
 * Makes an agreement link inside text open in the app's web page service, with the link text as
 * the page title. A localized URL is swapped in when the user agreement is not yet accepted or the
 * network is unavailable. If opening fails, the platform URLSpan click behaviour is used instead,
 * and every click is reported to event tracking.
 */
package com.xx.reader.launch

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.qq.reader.statistics.EventTrackAgent
import com.xx.pay.R
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.baseutil.YWNetUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.web.api.IWebApi

class AgreementClickSpan(val context: Context?,var title :String?,var url:String?) : URLSpan(url) {

    /**
     * 从 Context 中找到所属的 Activity
     */
    fun getActivity(context: Context?): Activity? {
        // Walks the baseContext chain recursively until an Activity is found; a wrapper chain
        // ending in a non-Activity context gives null.
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return getActivity(context.baseContext)
        }
        return null
    }

    override fun onClick(widget: View) {
        try {
            val activity = getActivity(context)
            if (!GlobalConfig.isAcceptedUserAgreement() || !YWNetUtil.isNetworkAvailable(activity)) {
                // Overwrites the url property, so any later click starts from the already replaced
                // value.
                url = ServerUrl.H5.localizeAgreementUrl(url)
            }


            YWRouter.getService(IWebApi::class.java).openWebPageWithTitle(activity, url, title)
        } catch (e: Exception) {
            e.printStackTrace()
            // The superclass opens the URL passed to the constructor through a view intent, not
            // the reassigned url property.
            super.onClick(widget)
        }
        EventTrackAgent.onViewClicked(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Links are drawn without underline and in a fixed resource color instead of the default
        // link color.
        ds.isUnderlineText = false
        ds.color = YWResUtil.getColor(context, R.color.primary_content)
    }
}
