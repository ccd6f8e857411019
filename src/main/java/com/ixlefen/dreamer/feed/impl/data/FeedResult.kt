package com.ixlefen.dreamer.feed.impl.data

import java.io.Serializable

data class FeedResult(
    val feedList: List<Feed>? = null,
    val timestamp:Long = 0,
    val firstTimestamp:Long = 0
) : Serializable {
}
