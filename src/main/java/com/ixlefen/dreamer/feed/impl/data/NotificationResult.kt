/*
 * A serializable notification page. Every constructor parameter has a default, so Kotlin also
 * gives each class a no-argument constructor, and missing fields stay null or zero.
 */
package com.ixlefen.dreamer.feed.impl.data

import java.io.Serializable

/**
 * A page of likes and comments on the user's posts (im/character/message/community).
 */
class NotificationResult(val messageList: List<Message>? = null) : Serializable {

    class Message(
        val from: From? = null,
        val content: String? = null,
        val type: Int = 0,
        val createTime: Long = 0,
        val quoteContent: String? = null,
        val orignContent: String? = null,
        val qurl: String? = null
    ) : Serializable

    class From(val avatar: String? = null, val name: String? = null) : Serializable
}
