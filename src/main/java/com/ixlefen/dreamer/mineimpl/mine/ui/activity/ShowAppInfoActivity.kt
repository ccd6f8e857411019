/*
 * Screen that lists this app's package name, version name, version code and channel ID, and offers
 * debug controls. A long press on the info text flips the global network-capture flag. A crash
 * button throws after a countdown of taps. One button uploads logs, and a test button replaces the
 * cloud config switch list and reposts it to observers. Taps are reported to EventTrackAgent.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.qq.reader.common.utils.ChannelUtil
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.HookToast
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.baseutil.PackageManagerUtil
import com.ixlefen.dreamer.common.config.CloudConfigHandler
import com.ixlefen.dreamer.common.config.CloudInterface
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.ui.feedback.FeedBackUtil

class ShowAppInfoActivity : ReaderBaseActivity(), View.OnClickListener {

    private lateinit var tvAppInfo: TextView
    private lateinit var tvTestNotShowSingleChat: TextView

    companion object {

        @JvmStatic
        fun launch(context: Context?) {
            // A null context is ignored without an error, so nothing opens.
            if (context != null) {
                val intent = Intent(context, ShowAppInfoActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_show_app_info)
        tvAppInfo = findViewById(R.id.xx_tv_app_info)

        val packageInfo = PackageManagerUtil.getSelfPackageInfo(this)
        // If the package info is null, the text keeps its layout value, but the long-press toggle
        // is still attached below.
        if (packageInfo != null) {
            val sb = StringBuilder()
            sb.append("packageName = ").append(packageInfo.packageName).append("\n")
                .append("versionName = ").append(packageInfo.versionName).append("\n")
            // longVersionCode exists only from API 28 (P); older devices fall back to the
            // deprecated int versionCode.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
            sb.append("versionCode = ").append(versionCode).append("\n")
                .append("channelId = ").append(ChannelUtil.getChannel(applicationContext))
                .append("\n")
            tvAppInfo.text = sb.toString()
        }
        // 这个是内部调试用的，长摁，可以开启/关闭抓包功能
        tvAppInfo.setOnLongClickListener {
            // The toast shows the value read before the flip, so "canCapture = false" means
            // capture has just been turned on.
            val canCaptures = GlobalConfig.isEnableNetCapture
            GlobalConfig.isEnableNetCapture = !canCaptures
            HookToast.makeText(
                this@ShowAppInfoActivity, "canCapture = $canCaptures",
                Toast.LENGTH_SHORT
            ).show()
            true
        }

        val crashView = findViewById<TextView>(R.id.xx_make_me_crash)
        // The counter lives in this closure, so it restarts at 10 each time onCreate runs. Taps 1
        // to 10 bring it from 10 to 0, and tap 11 throws.
        var i = 10
        crashView.setOnClickListener { v: View ->
            if (i == 0) {
                val e = IllegalStateException("this is a test crash!!!")
                // The tap is tracked before the throw, because the code after the throw never
                // runs.
                EventTrackAgent.trackView(v)
                throw e
            }
            --i
            EventTrackAgent.trackView(v)
        }
        findViewById<TextView>(R.id.xx_upload_log)
            .setOnClickListener { v: View? ->
                FeedBackUtil.uploadLog(handler, this)
                EventTrackAgent.trackView(v)
            }

        tvTestNotShowSingleChat = findViewById(R.id.tv_test_not_show_single_chat)
        tvTestNotShowSingleChat.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_test_not_show_single_chat) {
            val cloudConfig = CloudConfigHandler.liveData.value
            // The existing switch list is cleared and left with only "showSingle" = "0". postValue
            // then hands the changed config to observers on the main thread.
            cloudConfig?.item?.clear()
            cloudConfig?.item?.add(
                CloudInterface.SwitchMapping(
                    "showSingle",
                    "0",
                )
            )
            CloudConfigHandler.liveData.postValue(cloudConfig)
        }
        EventTrackAgent.trackView(v)
    }

    override fun onUserInteraction() {
        // Each user interaction is passed to SilentCallMonitor before the base class handles it.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
