package com.ixlefen.baseutil

import android.text.Editable

/**
 * Input-length rules of the comment and reply boxes: one unit per character, an emoji's surrogate
 * pair counted once.
 */
object CommentUtils {

    @JvmStatic
    fun countCharUnits(text: String?): Int = text?.let { it.codePointCount(0, it.length) } ?: 0

    /** Keeps the first maxUnits characters of s and deletes the rest. */
    @JvmStatic
    fun deleteLeadingChars(s: Editable?, maxUnits: Int) {
        s ?: return
        val text = s.toString()
        if (countCharUnits(text) > maxUnits) {
            s.delete(text.offsetByCodePoints(0, maxUnits), s.length)
        }
    }

    /** Collapses each run of line breaks (with blank lines between) into one line break. */
    @JvmStatic
    fun removeExcessiveNewlines(text: String?): String = text?.replace(Regex("\\n(\\s*\\n)+"), "\n") ?: ""
}
