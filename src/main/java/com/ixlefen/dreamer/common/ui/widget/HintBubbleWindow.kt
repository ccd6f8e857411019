/*
 * Shows a tip bubble beside an anchor view by adding it as an extra child of the anchor window's
 * content FrameLayout. A subclass supplies the content through createView, and that content is
 * wrapped once in a lazily inflated BubbleFrameLayout that every show reuses. show and
 * updatePosition both measure the bubble at its natural size, pass the anchor's global visible
 * rect to buildLayoutParams, and apply the margins it returns. buildLayoutParams also writes
 * anchorPos and anchorOffsetX on the bubble, so the bubble view carries placement state from one
 * call to the next. close and isShowing depend only on whether the bubble currently has a parent.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.qq.reader.component.logger.Logger
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.R
import com.ixlefen.dreamer.common.ui.widget.BubbleFrameLayout.AnchorPos

/**
 * 气泡tips弹窗，吸附在锚点View上面
 * @param context  弹窗所在界面的Context（对应View的Context）
 */
abstract class HintBubbleWindow(val context: Context) {

    private val TAG = "HintBubbleWindow"

    /**
     * Each instance generates its own id, so the lookup in show removes only this window's earlier
     * bubble and never one added by another HintBubbleWindow.
     */
    private val BUBBLE_VIEW_ID = View.generateViewId()
    private val screenWidth
        get() = context.resources.displayMetrics.widthPixels

    /**
     * Any method's first access inflates the bubble, including isShowing, close and
     * setBubbleColor, so createView runs once per instance.
     */
    private val bubbleView by lazy {
        initBubbleView()
    }

    /**
     * @param anchor 锁定的View
     * @param gravity 气泡 朝向的方向
     * @param toastOffset 距离锁定的View的偏移量
     */
    @JvmOverloads
    fun show(anchor: View?, gravity: Int, toastOffset: Int = 0) {
        if (anchor == null) {
            return
        }
        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)
        val window = findWindowView(anchor)

        // This reset must come before measuring because buildLayoutParams sets anchorOffsetX only
        // when the bubble overflows a screen edge. Without it, an offset from an earlier placement
        // would stay on a centred bubble.
        bubbleView.anchorOffsetX = 0
        // Both specs are 0, which means UNSPECIFIED, so the bubble reports its natural size before
        // any layout pass, and the margin maths needs that size.
        bubbleView.measure(0, 0)
        val width = bubbleView.measuredWidth
        val height = bubbleView.measuredHeight
        val layoutParams = buildLayoutParams(width, height, rect, gravity, toastOffset)

        // If the content view is missing or is not a FrameLayout, nothing is added and the call
        // only logs.
        if (window is FrameLayout) {
            val oldBubbleView = window.findViewById<View>(BUBBLE_VIEW_ID)
            if (oldBubbleView != null) {
                window.removeView(oldBubbleView)
            }
            bubbleView.id = BUBBLE_VIEW_ID
            window.addView(bubbleView, layoutParams)
        }
        Logger.i(TAG, "anchorView rect = $rect", true)
    }

    /**
     * @param anchor 锁定的View
     * @param gravity 气泡 朝向的方向
     * @param toastOffset 距离锁定的View的偏移量
     */
    fun updatePosition(anchor: View?, gravity: Int, toastOffset: Int) {
        // This only moves a bubble that is already attached and never adds one, so show must run
        // first.
        if (!isShowing() || anchor == null) {
            return
        }
        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)
        val window = findWindowView(anchor)

        if (window is FrameLayout) {
            val oldBubbleView = window.findViewById<View>(BUBBLE_VIEW_ID)
            if (oldBubbleView != null) {
                bubbleView.anchorOffsetX = 0
                bubbleView.measure(0, 0)
                val width = bubbleView.measuredWidth
                val height = bubbleView.measuredHeight
                val layoutParams = buildLayoutParams(width, height, rect, gravity, toastOffset)
                oldBubbleView.layoutParams = layoutParams
            }
        }
    }

    /**
     * 关闭并移除View
     */
    fun close() {
        (bubbleView.parent as? ViewGroup)?.removeView(bubbleView)
    }

    /**
     * 气泡显示中
     */
    fun isShowing(): Boolean {
        return bubbleView.parent is ViewGroup
    }

    fun setBubbleColor(@ColorInt color: Int) {
        bubbleView.setBgColor(color)
    }

    abstract fun createView(context: Context, bubbleWindow: HintBubbleWindow): View?

    private fun buildLayoutParams(
        bubbleViewWidth: Int,
        bubbleViewHeight: Int,
        anchorViewRect: Rect,
        gravity: Int,
        toastOffset: Int
    ): FrameLayout.LayoutParams {
        // Only top and left margins are set, and no gravity, so each margin is an absolute offset
        // from the content's top-left corner. Gravity values other than the four handled leave
        // both margins at 0 and anchorPos unchanged.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val anchorViewCenterX = anchorViewRect.centerX()
        val marginReduce =
            YWResUtil.getDimension(context, R.dimen.common_dp_8)
        when (gravity) {
            Gravity.TOP -> {
                bubbleView.anchorPos = AnchorPos.BOTTOM
                // The bubble's bottom sits triangleHeight plus toastOffset above the anchor:
                // anchor top 500, bubble height 80, triangleHeight 10 and offset 0 give 500 - 80 -
                // 10 = 410.
                layoutParams.topMargin =
                    anchorViewRect.top - bubbleViewHeight - bubbleView.triangleHeight.toInt() - toastOffset
                // This centres the bubble on the anchor: anchor left 100 and right 300 with bubble
                // width 300 give 100 - (300 - 200) / 2 = 50.
                layoutParams.leftMargin =
                    anchorViewRect.left - (bubbleViewWidth - anchorViewRect.width()) / 2

                val bubbleViewLeftOffset = bubbleViewWidth / 2
                //是否超出屏幕右侧
                if ((anchorViewCenterX + bubbleViewLeftOffset) > screenWidth) {
                    // On right overflow, anchor centre 1000, bubble width 300 and screen width
                    // 1080 give 1000 + 150 - 1080 = 70, so the margin moves left by 70 plus the
                    // 8dp marginReduce.
                    val offset = anchorViewCenterX + bubbleViewLeftOffset - screenWidth
                    layoutParams.leftMargin =
                        layoutParams.leftMargin - offset - marginReduce.toInt()
                    // anchorOffsetX is the anchor centre minus the bubble centre: a margin of 756
                    // gives 1000 - 756 - 150 = 94.
                    bubbleView.anchorOffsetX =
                        anchorViewCenterX - layoutParams.leftMargin - bubbleViewLeftOffset
                } else if (bubbleViewLeftOffset > anchorViewCenterX) {
                    //是否超出屏幕左侧
                    layoutParams.leftMargin = 20
                    // On left overflow the bubble is pinned at 20px. Anchor centre 100 and
                    // half-width 150 give -(150 - 100) - 20 = -70, which equals anchor centre 100
                    // minus bubble centre 170.
                    bubbleView.anchorOffsetX =
                        -(bubbleViewLeftOffset - anchorViewCenterX) - 20
                }
            }
            Gravity.BOTTOM -> {
                bubbleView.anchorPos = AnchorPos.TOP
                layoutParams.topMargin =
                    anchorViewRect.bottom + bubbleView.triangleHeight.toInt() + toastOffset
                layoutParams.leftMargin =
                    anchorViewRect.left - (bubbleViewWidth - anchorViewRect.width()) / 2

                val bubbleViewLeftOffset = bubbleViewWidth / 2
                //是否超出屏幕右侧
                if ((anchorViewCenterX + bubbleViewLeftOffset) > screenWidth) {
                    val offset = anchorViewCenterX + bubbleViewLeftOffset - screenWidth
                    layoutParams.leftMargin =
                        layoutParams.leftMargin - offset - marginReduce.toInt()
                    bubbleView.anchorOffsetX =
                        anchorViewCenterX - layoutParams.leftMargin - bubbleViewLeftOffset
                }
            }
            Gravity.LEFT -> {
                bubbleView.anchorPos = AnchorPos.RIGHT
                // LEFT and RIGHT centre the bubble vertically on the anchor and make no
                // screen-edge correction.
                layoutParams.topMargin =
                    anchorViewRect.top + (anchorViewRect.height() - bubbleViewHeight) / 2
                layoutParams.leftMargin =
                    anchorViewRect.left - bubbleViewWidth - bubbleView.triangleHeight.toInt() - toastOffset
            }
            Gravity.RIGHT -> {
                bubbleView.anchorPos = AnchorPos.LEFT
                layoutParams.topMargin =
                    anchorViewRect.top + (anchorViewRect.height() - bubbleViewHeight) / 2
                layoutParams.leftMargin =
                    anchorViewRect.right + bubbleView.triangleHeight.toInt() + toastOffset
            }
        }
        return layoutParams
    }

    private fun findWindowView(anchor: View): View? {
        val rootView = anchor.rootView
        return rootView.findViewById(android.R.id.content)
    }

    private fun initBubbleView(): BubbleFrameLayout {
        val inflate = LayoutInflater.from(context).inflate(R.layout.xx_common_bubble_window, null)
        val bubbleFrameLayout =
            inflate.findViewById<BubbleFrameLayout>(R.id.xx_common_bubble_window_container)
        // If createView returns null, the container stays empty, but the bubble is still shown.
        val createView = createView(context, this)
        createView?.let {
            bubbleFrameLayout.addView(it)
        }
        return bubbleFrameLayout
    }
}
