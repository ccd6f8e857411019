/*
 * Wraps an integer history flag whose named values are HAS_HISTORY and NO_HISTORY.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

data class HasHistoryBean(
    var hasHistory: Int
) {

    companion object {
        const val HAS_HISTORY = 1
        const val NO_HISTORY = 0
    }
}
