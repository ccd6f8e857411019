package com.ixlefen.dreamer.mineimpl.medal.bean

/**
 * One medal the user holds; getTime is when it was earned, in milliseconds.
 */
data class GotMedals(
    val medalIcon: String? = null,
    val medalName: String? = null,
    val intro: String? = null,
    val getTime: Long? = null
)
