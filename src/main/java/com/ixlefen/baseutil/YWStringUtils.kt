package com.ixlefen.baseutil

/**
 * Text shown on one line in a card: runs of spaces and line breaks become one space.
 */
object YWStringUtils {

    @JvmStatic
    fun toDisplayText(text: String?): String = text?.replace(Regex("\\s+"), " ")?.trim() ?: ""

    @JvmStatic
    fun formatString(text: String?): String = toDisplayText(text)

    @JvmStatic
    fun formatText(text: String?): String = toDisplayText(text)
}
