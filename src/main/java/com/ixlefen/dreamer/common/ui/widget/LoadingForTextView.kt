/*
 * A FrameLayout that inflates the loading wrapper layout into itself and offers show, hide and a
 * tint for its progress bar. Every click is logged and reported to EventTrackAgent.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.ixlefen.dreamer.common.databinding.VcLoadingButtonWrapperBinding

class LoadingForTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HookFrameLayout(context, attrs) {
    private val binding = VcLoadingButtonWrapperBinding.inflate(LayoutInflater.from(context), this)

    init {
        setOnClickListener {
            Logger.i("LoadingForTextView", "click")
            EventTrackAgent.trackView(it)
        }
    }

    fun hide() {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        this.visibility = GONE
    }
    /**
     * This checks only this view's own visibility flag, not whether its ancestors are shown.
     */
    fun isVisible() = this.visibility == VISIBLE
    fun show() {
        this.visibility = VISIBLE
    }

    fun setProgressBarTintColor(@ColorInt color: Int) {
        binding.progressBar.indeterminateDrawable.setTint(color)
    }
}
