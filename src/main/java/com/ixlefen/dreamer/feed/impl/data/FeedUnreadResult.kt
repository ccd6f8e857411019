package com.ixlefen.dreamer.feed.impl.data

import com.xx.reader.api.IgnoreProguard

data class FeedUnreadResult(
    val message: UnReadMessage? = null,
    val feedMessage: FeedMessage? = null
) : IgnoreProguard(){
    fun existUnreadMessage():Boolean{
        return message?.existUnReadMessage() == true || feedMessage?.existNewFeed() == true
    }
}
