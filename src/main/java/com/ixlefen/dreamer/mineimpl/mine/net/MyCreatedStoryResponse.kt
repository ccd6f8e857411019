/*
 * Carries a code, a message and a single story section with a count and an optional StoryDetail
 * list.
 */
package com.ixlefen.dreamer.mineimpl.mine.net

import com.ixlefen.dreamer.ugc.api.data.StoryDetail
import java.io.Serializable

class MyCreatedStoryResponse : Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: MyStory? = null

    data class MyStory(
        var count: Int,
        var list: List<StoryDetail>? = null,
    ) : Serializable
}
