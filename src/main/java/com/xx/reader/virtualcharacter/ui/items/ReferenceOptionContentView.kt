/*
 * A horizontal row of option check boxes built from a comma-separated string. Checking a box
 * appends its text to a supplied EditText and reports it to a callback. setOptions splits the
 * string, and addCheckBoxes rebuilds all children. Before adding each box, addCheckBoxes asks
 * canFitOption whether the screen width still has room for one more.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.baseutil.ext.getTrimmedText

class ReferenceOptionContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HookLinearLayout(context, attrs) {

    companion object {
        private const val TAG = "ReferenceOptionContentView"
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Uses the fixed per-item estimate rather than measured widths. For example, with 500
     * available and 36 per item, a 13th box fits (500 - 13·36 = 32) but a 14th does not (500 -
     * 14·36 = -4).
     */
    private fun canFitOption(childNum: Int, itemWidth: Int, margin: Int): Boolean {
        val screenWidth = YWDeviceUtil.getScreenWidth()
        val paddingHorizontal = getDimen(76) + getDimen(46)
        val availableWidth = screenWidth - paddingHorizontal
        return availableWidth - (childNum+1) * (itemWidth + margin) > 0
    }

    private fun addCheckBoxes(
        optionList: List<String>, editText: EditText, buttonClickInvoke: (String) -> Unit
    ) {
        removeAllViews()
        optionList.forEach {
            // Once one option fails this check, childCount stops growing, so every later option is
            // skipped too.
            if (canFitOption(childCount, getDimen(32), getDimen(4)))
            {
                val layoutInflater = LayoutInflater.from(context)
                val itemOptionBinding =
                    layoutInflater.inflate(R.layout.vc_option_check_box, null) as? CheckBox
                itemOptionBinding?.let { checkbox ->
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(getDimen(4), 0, 0, 0)
                    addView(checkbox, layoutParams)
                    checkbox.text = it
                    checkbox.setOnCheckedChangeListener { btView, b ->
                        onOptionChecked(editText, buttonClickInvoke, btView, b)
                    }
                    StatisticsBinder.bind(checkbox, AppStaticButtonStat("identity_label"))
                }
            }
        }
    }

    private fun onOptionChecked(
        editText: EditText, buttonClickInvoke: (String) -> Unit, buttonView: CompoundButton, b: Boolean
    ) {
        // Unchecking leaves the text already appended in the field untouched.
        if (!b) return
        val editableLength = editText.text.length
        val optionText = buttonView.text
        // Adds the full-width comma separator only between entries, never before the first one.
        if(editableLength != 0) {
            editText.append("，")
        }
        editText.append(optionText)
        editText.setSelection(editText.text.length)
        val editTextStr = editText.getTrimmedText()
        // If a length limit truncated the appended text, the option will not appear in the field.
        // In that case the callback is skipped and only a warning is logged.
        if (editTextStr.contains(optionText)) {
            buttonClickInvoke(optionText.toString())
        } else {
            Logger.w(TAG, "${editText.getTrimmedText()} had exceed maxLength, ignore checked $optionText")
        }
        EventTrackAgent.trackView(buttonView)
    }

    /**
     * A null string leaves the current boxes as they are. Splitting happens on ASCII commas only.
     */
    fun setOptions(option: String?, editText: EditText, buttonClickInvoke: (String) -> Unit) {
        option?.let { options->
            val optionList = options.split(",")
            addCheckBoxes(optionList, editText, buttonClickInvoke)
        }
    }

}
