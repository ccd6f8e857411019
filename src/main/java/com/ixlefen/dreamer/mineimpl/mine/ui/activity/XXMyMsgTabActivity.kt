/*
 * Runs in one of two modes, chosen once in onCreate by whether the second-list title extra is
 * present. In second-list mode it hides the tab label and puts a page-frame fragment driven by
 * XXMsgSecondViewModel into the container. In notice mode the activity asks XXMyMsgTabViewModel
 * for new messages and waits for its LiveData. The first value it gets sets the tab label and adds
 * the notification list. showList is the one place fragments enter the container.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.pageframe.CommonPageFrameFragment
import com.qq.reader.pageframe.LaunchParams
import com.qq.reader.pageframe.view.CommonPageFrameViewDelegate
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.ui.fragment.XXMyMsgNotificationFragment
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.XXMsgSecondViewModel
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.XXMyMsgTabViewModel

/**
 * The message centre: the notifications tab, whose label carries the count of new notices found
 * when the page opened; or, started with [KEY_SECOND_LIST_TITLE], the messages gathered in one
 * aggregated row (XXMsgSecondViewModel.showSecondList).
 */
class XXMyMsgTabActivity : ReaderBaseActivity() {

    companion object {
        /**
         * A non-null string under this key selects second-list mode and becomes the screen title.
         */
        const val KEY_SECOND_LIST_TITLE = "second_list_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xx_activity_my_msg_tab)
        findViewById<View>(R.id.my_msg_back).setOnClickListener {
            finish()
            EventTrackAgent.trackView(it)
        }
        val titleView = findViewById<TextView>(R.id.my_msg_title)
        val tabView = findViewById<TextView>(R.id.my_msg_tab_notice)
        val secondTitle = intent.getStringExtra(KEY_SECOND_LIST_TITLE)
        if (secondTitle != null) {
            titleView.text = secondTitle
            tabView.visibility = View.GONE
            // On recreation the restored fragment is kept, rather than replaced by a fresh one.
            if (savedInstanceState == null) {
                showList(CommonPageFrameFragment<XXMsgSecondViewModel, CommonPageFrameViewDelegate>(),
                    LaunchParams.Builder().setViewModelClass(XXMsgSecondViewModel::class.java))
            }
            // Returning here means second-list mode never observes or requests the notice count.
            return
        }
        titleView.text = "消息"
        // The list is added once the count is known: opening it marks the notices as read.
        val tabViewModel = ViewModelProvider(this).get(XXMyMsgTabViewModel::class.java)
        tabViewModel.hasNewMsgLiveData.observe(this) {
            // A null value counts as zero. For example, noticeCount 3 gives "通知 3", and 0 or null
            // gives plain "通知".
            val count = it?.noticeCount ?: 0
            tabView.text = if (count > 0) "通知 $count" else "通知"
            // Later values only update the label, because the container already holds the list.
            // The same check keeps a restored list in place after recreation.
            if (supportFragmentManager.findFragmentById(R.id.my_msg_container) == null) {
                showList(XXMyMsgNotificationFragment(),
                    LaunchParams.Builder().setPullRefreshEnabled(true).setLoadMoreEnabled(true))
            }
        }
        // The count is requested only on a fresh start. After recreation the request is not
        // repeated.
        if (savedInstanceState == null) {
            tabViewModel.hasNewMsg()
        }
    }

    private fun showList(fragment: Fragment, launchParams: LaunchParams.Builder) {
        // The builder's settings reach the fragment only through these arguments, so they must be
        // set before the transaction.
        fragment.arguments = launchParams.build().toPageFrameBundle()
        // commitAllowingStateLoss does not throw if the state is already saved, but a transaction
        // made then can be lost when the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.my_msg_container, fragment)
            .commitAllowingStateLoss()
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
