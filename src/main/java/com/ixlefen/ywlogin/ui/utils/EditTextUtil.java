/*
 * Static helpers for an EditText: one caps input length with a length filter, and the other moves
 * the cursor to the end of the current text.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

public class EditTextUtil {

    /**
     * 设置最大输入长度
     */
    public static void setMaxLength(EditText editText, int length){
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        // This replaces any filters already set instead of adding to them.
        editText.setFilters(filters);
    }

    /**
     *  设置光标
     */
    public static void setSection(EditText editText){
        Editable etable = editText.getText();
        if (etable instanceof Spannable) {
            // The cursor goes after the last character, for example position 3 for "abc".
            Selection.setSelection(etable, etable.length());
        }
    }
}
