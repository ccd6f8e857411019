package com.ixlefen.dreamer.feed.impl.data

import com.xx.reader.api.IgnoreProguard

data class FeedMessage(val hasNewFeed:Int = 0) : IgnoreProguard(){
    fun existNewFeed():Boolean{
        return hasNewFeed > 0
    }
}
