package com.ixlefen.baseutil.ext

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * 获取去除空格后的字符串
 */
fun EditText.getTrimmedText(): String {
    // Null text gives "".
    return text?.trim()?.toString() ?: ""
}


/**
 * 获取选中项 tag 对应的数值
 * @return 返回选中的 选项编号，null 表示为选中
 */
@SuppressLint("ResourceType")
fun RadioGroup.getCheckedTagValue(): Int? {
    // -1 is the RadioGroup value for no selection.
    return if (checkedRadioButtonId != -1) {
        val optionView = this.findViewById<RadioButton>(checkedRadioButtonId)
        // Each button's tag must be a String holding an integer, or this throws.
        (optionView.tag as String).toInt()
    } else null
}


/**
 * 是否有选中的选项
 */
fun RadioGroup.hasCheckedRadio(): Boolean {
    return checkedRadioButtonId != -1
}


/**
 * 获取EditText的文本，如果文本为空，返回true，否则返回false
 * @return 如果EditText的文本为空，则返回true；否则，返回false。
 */
fun EditText.isTextEmpty() = text?.trim()?.toString().isNullOrEmpty()
/**
 * 判断EditText输入的文本是否不为空
 * @return 返回一个布尔值，表示输入的文本是否不为空
 */
fun EditText.isTextNotEmpty() = !isTextEmpty()

/**
 * 设置EditText的文本内容，并将光标移动到最后
 * @param text 需要设置的文本内容，可以为 CharSequence 或者 String
 */
fun EditText.setTextAndMoveCursorToEnd(text: CharSequence?) {
    setText(text)
    // Reads the length back after setText, because input filters may have shortened the text and
    // an index past its end would throw.
    setSelection(getText()?.length ?: 0)
}
