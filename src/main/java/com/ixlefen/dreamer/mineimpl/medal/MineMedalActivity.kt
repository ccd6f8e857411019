/*
 * Hosts the medal hall page. launch puts the guid into an intent. onCreate reads it back, wraps it
 * in page-frame launch params and swaps a medal hall fragment into the root container. The guid
 * keeps the same "currentGuid" key in the intent extra and in the load-info bundle, and the view
 * model reads it from there.
 */
package com.ixlefen.dreamer.mineimpl.medal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.LaunchParams
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.mineimpl.R
import kotlin.jvm.JvmStatic

class MineMedalActivity : ReaderBaseActivity() {
    companion object {
        @JvmStatic
        fun launch(context: Context?, currentGuid: String?) {
            // A null context makes launch a no-op, but a null guid is still put and reaches
            // onCreate as null.
            context?.apply {
                val intent = Intent(this, MineMedalActivity::class.java)
                intent.putExtra("currentGuid", currentGuid)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mine_medal)
        val container = findViewById<FrameLayout>(R.id.fl_root_container)
        val pageArg = Bundle()
        val currentGuid = intent?.getStringExtra("currentGuid")

        Logger.i("MineMedalActivity", "currentGuid = $currentGuid")

        pageArg.putString("currentGuid", currentGuid)

        // Pull-to-refresh is on and load-more is off, so the list can be refreshed but not paged
        // further.
        val launchParams =
            LaunchParams.Builder().setPullRefreshEnabled(true).setLoadMoreEnabled(false).setTitle("我的勋章")
                .setLoadInfo(pageArg).build()
        val fragment = XXMedalHallFragment().apply {
            arguments = launchParams.toPageFrameBundle()
        }
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, at the cost of that transaction being lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fl_root_container, fragment)
                .commitAllowingStateLoss()
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
