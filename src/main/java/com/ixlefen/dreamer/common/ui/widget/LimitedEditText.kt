/*
 * An edit text whose onTextChanged, when run as a TextWatcher, cuts the text to maxLength
 * characters and removes newlines if filterEnter is set, then writes the result back with the
 * cursor at the end. The limits come from XML attributes. An optional counter view shows the
 * current length over the limit. A toast takes the counter's place only when no counter view is
 * set and maxLengthToast is true.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView
import android.widget.Toast
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.hook.view.HookAppCompatEditText
import com.ixlefen.baseutil.ext.setTextAndMoveCursorToEnd
import com.ixlefen.dreamer.common.R

class LimitedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
        HookAppCompatEditText(context, attrs), TextWatcher {

    private val tag = LimitedEditText::class.java.simpleName
    private var maxLength = 0
    var filterEnter = false
    private var counterView: TextView? = null
    private var maxLengthToast = true

    /**
     * Zero or negative values are ignored and the old limit is kept. A limit of 0 turns the length
     * check off, because exceedMaxLength needs maxLength above 0.
     */
    var maxLengthActual : Int
        get() = maxLength
        set(value) {
            if (value <= 0) {
                return
            }
            maxLength = value
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LimitedEditText)
        filterEnter = array.getBoolean(R.styleable.LimitedEditText_filterEnter, false)
        // The setter rejects the default of 0, so a missing attribute leaves the text unlimited.
        maxLengthActual = array.getInt(R.styleable.LimitedEditText_maxLengthActual, 0)
        maxLengthToast = array.getBoolean(R.styleable.LimitedEditText_maxLengthToast, true)
        array.recycle()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val newText = s.toString()
        val newTextLength = newText.length
        val exceedMaxLength = maxLength > 0 && newTextLength > maxLength
        val containEnter = filterEnter && newText.contains("\n")
        val counterViewIsNull = counterView == null
        val needShowToast = counterViewIsNull && maxLengthToast
        Logger.i(tag, "onTextChanged s = $s exceedMaxLength:$exceedMaxLength containEnter:$containEnter newTextLength:$newTextLength")
        // Newlines are removed before cutting, so a trailing newline costs no character: with a
        // limit of 5, abcde followed by a newline becomes abcde and is not cut.
        if (exceedMaxLength && containEnter) {
            //同时超出最大长度并含有换行符
            var s2 = newText.replace("\n".toRegex(), "")
            //如果恰好在结尾换行，去掉回车后数字没有超过，过滤回车时要再判断一下字数
            if (s2.length > maxLength) {
                s2 = s2.subSequence(0, maxLength).toString()
            }
            if (needShowToast) {
                ReaderToast.makeTextWithDuration(context, "最多${maxLength}字", Toast.LENGTH_SHORT).show()
            }
            setTextAndMoveCursorToEnd(s2)
        } else {
            Logger.i(tag, "onTextChanged2 check exceedMaxLength")
            if (exceedMaxLength) {
                // This keeps the first maxLength characters of the changed text. The counter is
                // refreshed only on the branch where neither check applies.
                val subSequence = s.subSequence(0, maxLength)
                setTextAndMoveCursorToEnd(subSequence)
                if (needShowToast) {
                    ReaderToast.makeTextWithDuration(context, "最多${maxLength}字", Toast.LENGTH_SHORT).show()
                }
            } else {
                Logger.i(tag, "onTextChanged2 check filterEnter")
                if (containEnter) {
                    setTextAndMoveCursorToEnd(newText.replace("\n".toRegex(), ""))
                } else {
                    updateCounter()
                }
            }
        }
    }

    /**
     * Shows the current text length over maxLength, for example 3/20; with no limit set it reads
     * 3/0.
     */
    private fun updateCounter() {
        counterView?.let { textView ->
            textView.text = "${length()}/$maxLength"
        }
    }

    /**
     * Passing null removes the counter and lets the limit toast show again.
     */
    fun setCounterView(view: TextView?) {
        this.counterView = view
        updateCounter()
    }

    override fun afterTextChanged(s: Editable) {
    }
}
