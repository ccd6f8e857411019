/*
 * Builds styled text that colours every match of a keyword inside a source string.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.YWResUtil

internal object SearchUtils {
    fun highlight(context: Context, source: String?, keyword: String?): Spannable {
        // A null or empty source gives empty text. A null or empty keyword, or no match, gives the
        // source unstyled.
        if (source.isNullOrEmpty()) return SpannableString("")

        if (keyword.isNullOrEmpty()) return SpannableString(source)

        val indices: MutableList<Int?> = ArrayList<Int?>()

        // Starting at minus the keyword length makes the first search begin at 0. Each later
        // search begins at the end of the previous match, so matches never overlap and comparison
        // is case-sensitive: keyword "aa" in "aaaa" matches at 0 and 2 only.
        var startIndex = -keyword.length
        do {
            startIndex = source.indexOf(keyword, startIndex + keyword.length, false)
            if (startIndex >= 0) {
                indices.add(startIndex)
            }
        } while (startIndex >= 0)

        if (indices.isEmpty()) return SpannableString(source)

        val spannable = SpannableString(source)
        for (index in indices) {
            spannable.setSpan(
                ForegroundColorSpan(
                    YWResUtil.getColor(
                        context,
                        R.color.primary_content
                    )
                ), index!!, index + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }
}
