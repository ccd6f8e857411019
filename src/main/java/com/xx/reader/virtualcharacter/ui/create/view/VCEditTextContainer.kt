/*
 * Wraps a LimitedEditText, which must be the first child, and adds a small semi-transparent
 * counter label in the bottom-right corner. The counter is handed to the edit text through
 * setCounterView, so updating its text is left to the edit text. Setup waits for the first attach,
 * and the counterView field doubles as the done flag, so detaching and reattaching never adds a
 * second counter.
 */
package com.xx.reader.virtualcharacter.ui.create.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.component.imageloader.util.dpToPx
import com.ixlefen.dreamer.common.ui.widget.LimitedEditText

class VCEditTextContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HookFrameLayout(context, attrs) {

    private var editText: LimitedEditText? = null
    private var counterView: TextView? = null

    private fun initView() {
        // A missing first child, or one of another type, makes the safe cast return null, and the
        // next line then throws.
        editText = getChildAt(0) as? LimitedEditText
        val editText =
            this.editText ?: throw RuntimeException("VCEditTextContainer need a subclass VCLimitedEditText")

        val counterView = HookTextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(R.color.vc_create_primary.getColorCompat(context))
            alpha = 0.4f
        }
        this.counterView = counterView
        // The counter is added after the edit text, so it is drawn on top of it inside the 16dp
        // and 14dp margins.
        addView(counterView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            rightMargin = 16.dpToPx(context)
            bottomMargin = 14.dpToPx(context)
        })

        editText.setCounterView(counterView)
    }

    /**
     * Runs at the first attach, not in the constructor, so the child inflated from XML already exists.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (counterView == null) initView()
    }
}
