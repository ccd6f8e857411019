package com.ixlefen.dreamer.feed.impl.data

import com.xx.reader.api.IgnoreProguard

/**
 * Unread likes and comments shown in the feed's unread row.
 */
data class UnReadMessage(
    val count: Int = 0,
    val avatarList: List<String>? = null,
    val content: String? = null
) : IgnoreProguard() {
    fun existUnReadMessage(): Boolean {
        return count > 0
    }
}
