/*
 * Plays a one-shot like animation from a PAG asset, centred at 100dp inside a full-size overlay
 * that removes itself when playback ends. showIn attaches the overlay and starts playback. dismiss
 * stops playback and detaches the overlay, and both showIn and the end listener call it.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import org.libpag.PAGFile
import org.libpag.PAGView

class LikeAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:
    Int = 0) : HookFrameLayout(context, attrs, defStyleAttr) {

    private val whitePagPath = "pag/agree_white.pag"
    private val nightPagPath = "pag/agree_night.pag"
    private val pagView by lazy { PAGView(context) }

    init {
        // The asset is chosen once, at construction, from the dark-mode state, so a later mode
        // change needs a new view.
        val pagFile = if (DarkModeManager.isDarkMode()) {
            PAGFile.Load(context.assets, nightPagPath)
        } else {
            PAGFile.Load(context.assets, whitePagPath)
        }
        pagView.composition = pagFile
        pagView.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView?) {

            }

            override fun onAnimationEnd(pagView: PAGView?) {
                dismiss()
            }

            override fun onAnimationCancel(pagView: PAGView?) {
            }

            override fun onAnimationRepeat(pagView: PAGView?) {
            }

        })
        val layoutParams = FrameLayout.LayoutParams(YWCommonUtil.dp2px(100f), YWCommonUtil.dp2px(100f))
        layoutParams.gravity = Gravity.CENTER
        addView(pagView, layoutParams)
    }

    fun showIn(parent: ViewGroup?) {
        // Detaching first lets showIn be called again while the view is still attached, because
        // addView rejects a child that already has a parent.
        dismiss()
        parent?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        pagView.play()
    }

    fun dismiss() {
        pagView.stop()
        (parent as? ViewGroup)?.removeView(this)
    }
}
