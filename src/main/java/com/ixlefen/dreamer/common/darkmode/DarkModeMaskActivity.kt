/*
 * Shows a full-screen still of the previous screen while the dark mode switch takes place. start
 * grabs the caller's decor view as a bitmap into the shared companion field, then launches this
 * activity with no transition animation. onCreate paints that bitmap as the window background,
 * hides the layout's image view, and finishes itself after 400 ms with a fade-out. onDestroy
 * clears the bitmap so the shared field does not hold it beyond this screen.
 */
package com.ixlefen.dreamer.common.darkmode

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.view.drawToBitmap
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.hook.view.HookFragmentActivity
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.dreamer.common.R

/**
 * 加了蒙层的切换深色模式过程页面
 */
class DarkModeMaskActivity : HookFragmentActivity() {

    override fun finish() {
        super.finish()
        // 淡出退出动画
        overridePendingTransition(0, R.anim.alpha_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_mask)
        findViewById<ImageView>(R.id.switch_mask_image).visibility = View.GONE
        window.decorView.background =
            if (screenShot != null) BitmapDrawable(resources, screenShot) else null
        // 400 ms outlasts the 150 ms that DarkModeManager waits before toggling, so the theme
        // switch happens while the still is on screen.
        window.decorView.postDelayed({ finish() }, 400L)
        // 全透明沉浸式状态栏导航栏
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .barColorInt(0)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        screenShot = null
    }

    override fun onResume() {
        super.onResume()
        Logger.i(TAG, "[onResume] invoked.", true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.i(TAG, "[onWindowFocusChanged] invoked.", true)
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    companion object {

        private const val TAG = "DarkModeMaskActivity"

        private var screenShot: Bitmap? = null

        fun setScreenShot(screenShot: Bitmap?) {
            this.screenShot = screenShot
        }

        fun start(activity: Activity?) {
            if (activity == null) return
            // drawToBitmap needs a laid-out view; the capture is taken before the new activity
            // covers the caller.
            setScreenShot(activity.window.decorView.drawToBitmap())
            Logger.i(TAG, "[start] invoked.", true)
            activity.startActivity(Intent(activity, DarkModeMaskActivity::class.java))
            activity.overridePendingTransition(0, 0)
        }
    }
}
