/*
 * Shows one notice on its own screen. onCreate inflates the layout, makes the back button close
 * the screen and report the click, then fills the title, time and content views from the intent's
 * bundle. With no bundle, all three get null and show no text.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.mineimpl.R

/**
 * One notice in full: the "bundle" extra carries its title, content and time text.
 */
class SecondNoticeActivity : ReaderBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xx_activity_second_notice)
        // finish only schedules the close, so the clicked view can still be reported after it.
        findViewById<View>(R.id.second_notice_back).setOnClickListener {
            finish()
            EventTrackAgent.trackView(it)
        }
        val bundle = intent.getBundleExtra("bundle")
        findViewById<TextView>(R.id.second_notice_title).text = bundle?.getString("title")
        findViewById<TextView>(R.id.second_notice_time).text = bundle?.getString("time")
        findViewById<TextView>(R.id.second_notice_content).text = bundle?.getString("content")
    }

    /**
     * Passes each key, touch or trackball event to SilentCallMonitor before the default handling.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
