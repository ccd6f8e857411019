/*
 * A quantity stepper keeps a count that starts at 1, has a floor of 1 and an optional ceiling, and
 * updates the number text and the enabled or disabled drawables of its plus and minus buttons.
 * Button taps go to onPlusClicked or onMinusClicked, which change currentNumber and report through
 * the registered OnClickListener. Each tap is tracked via EventTrackAgent, including taps refused
 * at a limit.
 */
package com.ixlefen.dreamer.propimpl.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.propimpl.R

class NumberPlusView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : HookLinearLayout(context, attributeSet) {

    private var minusView: ImageView? = null
    private var plusView: ImageView? = null
    private var numberText: TextView? = null
    /**
     * Null means no ceiling; it is set through max.
     */
    private var maxNumber: Int? = null
    private var onClickListener: OnClickListener? = null

    /**
     * Only onIncrease and onDecrease are delivered to this listener; the view installs its own
     * button click handlers separately in init.
     */
    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    var currentNumber: Int = 1
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.number_plus, this, true)
        minusView = findViewById(R.id.iv_minus)
        plusView = findViewById(R.id.iv_plus)
        numberText = findViewById(R.id.tv_number)

        plusView?.setOnClickListener {
            onPlusClicked(context, it)
        }

        minusView?.setOnClickListener {
            onMinusClicked(context, it)
        }
    }

    /**
     * Example with max 3: the count goes 1→2→3, and the step to 3 swaps in the disabled plus
     * drawable, after onIncrease has already fired. A further tap only tracks the view and
     * returns.
     */
    private fun onPlusClicked(context: Context, view: View) {
        maxNumber?.let {
            if (currentNumber == it) {
                EventTrackAgent.trackView(view)
                return
            }
            currentNumber++

            numberText?.text = currentNumber.toString()

            // set minus status
            minusView?.background =
                YWResUtil.getDrawable(context, R.drawable.number_minus)
            onClickListener?.onIncrease()

            // set plus status
            if (currentNumber == maxNumber) plusView?.background =
                YWResUtil.getDrawable(context, R.drawable.number_plus_disabled)
        } ?: run {
            // With no ceiling, the count grows on every tap and plus is never shown as disabled.
            currentNumber++

            numberText?.text = currentNumber.toString()
            minusView?.background =
                YWResUtil.getDrawable(context, R.drawable.number_minus)
            onClickListener?.onIncrease()
        }
        EventTrackAgent.trackView(view)
    }

    private fun onMinusClicked(context: Context, view: View) {
        // At the floor of 1, the tap is tracked but the count does not change and no callback
        // fires.
        if (currentNumber == 1) {
            EventTrackAgent.trackView(view)
            return
        }
        currentNumber--

        numberText?.text = currentNumber.toString()
        // set minus/plus status
        if (currentNumber == 1) {
            minusView?.background =
                YWResUtil.getDrawable(context, R.drawable.number_minus_disabled)
        }
        // After every successful decrement, plus is re-enabled unconditionally.
        plusView?.background =
            YWResUtil.getDrawable(context, R.drawable.number_plus)

        onClickListener?.onDecrease()
        EventTrackAgent.trackView(view)
    }

    /**
     * Reads 0 when no ceiling has been set. Setting it never changes currentNumber, and it
     * disables plus only when the count already equals the new value.
     */
    var max: Int
        get() = maxNumber ?: 0
        set(max) {
        maxNumber = max
        if (currentNumber == maxNumber) {
            plusView?.background =
                YWResUtil.getDrawable(context, R.drawable.number_plus_disabled)
        }
    }

    interface OnClickListener {
        fun onIncrease()

        fun onDecrease()
    }
}
