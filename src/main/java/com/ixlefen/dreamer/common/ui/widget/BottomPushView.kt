/*
 * A bottom bar that asks the user to turn on notifications: every constructor inflates its layout
 * and wires the buttons, and callers set the icon and title through chainable setters. Both the
 * open and the close button hide the bar and store the click time through PushNotificationConfig,
 * and the open button also opens the system notification settings. An exposure is reported for the
 * host page when the view is built, and bindStatistics attaches click data to any view. The
 * context must be an Activity, because the settings call and the exposure tracking both cast it.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.xx.reader.common.PushNotificationConfig
import com.ixlefen.baseutil.NotificationsUtils
import com.ixlefen.dreamer.common.R
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import org.json.JSONException
import org.json.JSONObject

class BottomPushView : HookFrameLayout {

    private var iconView : ImageView?  = null
    private var textView : TextView?  = null
    var openButton : TextView? = null
        private set  // 打开按钮
    var closeButton : ImageView? = null
        private set  // 关闭按钮

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style) {
        initView()}

    /**
     * Runs from each constructor, so the child views are found only after the layout is inflated
     * into this frame; in dark mode the icon is dimmed to 0.8 alpha.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.bottom_push_dialog, this)

        iconView = findViewById(R.id.bottom_push_icon)
        if (DarkModeManager.isDarkMode()) {
            iconView?.alpha = 0.8f
        } else {
            iconView?.alpha = 1f
        }
        textView = findViewById(R.id.bottom_push_text)
        openButton = findViewById(R.id.bottom_push_button)
        closeButton = findViewById(R.id.bottom_push_close)

        // The bar is hidden and the time is stored before the settings screen opens.
        openButton?.setOnClickListener {
            visibility = GONE
            PushNotificationConfig.INSTANCE.setPushBottomTime(System.currentTimeMillis())
            NotificationsUtils.openNotificationSettings(context as Activity)
            EventTrackAgent.trackView(it)
        }

        closeButton?.setOnClickListener {
            PushNotificationConfig.INSTANCE.setPushBottomTime(System.currentTimeMillis())
            visibility = GONE
            EventTrackAgent.trackView(it)
        }
        // Reports exposure once for each construction, against the hosting Activity page, with x2
        // "1", while clicks bound in bindStatistics carry x2 "3".
        trackExposure(context)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Tags the view's events with the guide bar id, element type "button", the caller's did, and
     * x5 holding the parent-page JSON.
     */
    fun bindStatistics(view: View, did: String, parentPageId: String?) {
        StatisticsBinder.bind(view) { dataSet ->
            dataSet.put2(
                    "pdid",
                    "open_push_guide_bar"
            )
            dataSet.put2("dt", "button")
            dataSet.put2("did", did)
            dataSet.put2("x2", "3")
            dataSet.put2("x5", buildParentPageJson(parentPageId))
        }
    }

    /**
     * For "home" this gives {"parent_page":"home"}; with org.json, putting a null value removes
     * the key, so a null pageId gives "{}".
     */
    fun buildParentPageJson(pageId: String?): String? {
        val obj = JSONObject()
        try {
            obj.put("parent_page", pageId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    fun trackExposure(context: Context) {
        StatisticsBinder.bindPage(context as Activity) { dataSet ->
            dataSet?.put2(
                    "pdid",
                    "open_push_guide_bar"
            )
            dataSet?.put2(
                    "x2",
                    "1"
            )
        }
    }

    /**
     * The setters return this so they can be chained after construction.
     */
    fun setIconDrawable(drawable: Drawable?): BottomPushView {
        iconView?.setImageDrawable(drawable)
        return this
    }

    fun setTitleText(title: String?): BottomPushView {
        textView?.setText(title)
        return this
    }
}
