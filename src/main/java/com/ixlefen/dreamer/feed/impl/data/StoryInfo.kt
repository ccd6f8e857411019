/*
 * Mutable, serializable data for one story card. Every field starts null or zero, so only the
 * fields set later carry values.
 */
package com.ixlefen.dreamer.feed.impl.data

import com.ixlefen.dreamer.ugc.api.data.UGCComment
import com.ixlefen.dreamer.ugc.api.data.UGCUser
import java.io.Serializable

/**
 * A story in the feed: the counterpart of [MemoryInfo] for feedType 2.
 */
class StoryInfo : Serializable {
    var storyId: String? = null
    var title: String? = null
    var content: String? = null
    var prologue: String? = null
    var userInfo: UGCUser? = null
    var createTime: Long = 0
    var qurl: String? = null
    var likeCount: Long = 0
    var selfLike = 0
    var commentCount: Long = 0
    var commentList: List<UGCComment>? = null
    /**
     * The like-avatar lists are mutable, unlike commentList, so avatars can be added or removed in
     * place.
     */
    var serverLikeUserAvatarList: MutableList<String>? = null
    var localSelfLikeAvatar: String? = null
    var localLikeAvatarList: MutableList<String>? = null
}
