/*
 * A pull-to-refresh header for SmartRefreshLayout that places a looping Lottie animation and a
 * status text at the same centered spot and shows only one of them at a time. While the user pulls
 * down or a refresh runs, the animation is visible and the text is hidden. When the refresh
 * finishes, onFinish sets the result text and onStateChanged swaps the views back and cancels the
 * animation. onStartAnimator restarts playback for the next refresh, because cancelAnimation
 * leaves the view stopped.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.statistics.hook.view.HookTextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.component.imageloader.util.dpToPx
import com.ixlefen.dreamer.common.R

class SimpleRefreshHeader @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : SimpleComponent(context, attributeSet, 0), RefreshHeader {

    private val animationView: LottieAnimationView
    private val statusText: TextView

    init {
        animationView = LottieAnimationView(context).apply {
            // Loops until cancelAnimation runs in the RefreshFinish branch.
            repeatCount = LottieDrawable.INFINITE
        }
        statusText = HookTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(getColorCompat(R.color.neutral_content_medium_p48, context))
            gravity = Gravity.CENTER
        }

        LottieUtil.playLoadingAnimation(context, animationView)

        // The 40dp animation and the 50dp text row overlap in the center. Visibility toggling
        // keeps them from showing together.
        addView(animationView, LayoutParams(40.dpToPx(context), 40.dpToPx(context))
            .apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        )
        addView(statusText, LayoutParams(LayoutParams.MATCH_PARENT, 50.dpToPx(context))
            .apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        )

        // Keeps the header at least as tall as the text row.
        minimumHeight = 50.dpToPx(context)
    }

    /**
     * Only success sets the text. Otherwise the text view is cleared, so it stays empty.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (success) {
            statusText.text = "刷新成功"
        } else {
            statusText.text = ""
        }
        // The number of milliseconds the layout keeps showing the result before it closes the
        // header.
        return 500
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState, newState: RefreshState
    ) {
        // Other states leave the visibility as it is.
        when(newState) {
            RefreshState.PullDownToRefresh,
            RefreshState.Refreshing -> {
                statusText.visibility = View.GONE
                animationView.visibility = View.VISIBLE
            }
            // Stops the infinite loop. Playback starts again only through playAnimation in onStartAnimator.
            RefreshState.RefreshFinish -> {
                statusText.visibility = View.VISIBLE
                animationView.visibility = View.GONE
                animationView.cancelAnimation()
            }
            else -> {
            }
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, offset: Int, bound: Int) {
        animationView.playAnimation()
    }
}
