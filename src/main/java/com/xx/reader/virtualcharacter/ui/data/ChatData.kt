/*
 * Chat list payload: an optional total count and the chat entries, both nullable.
 */
package com.xx.reader.virtualcharacter.ui.data

import com.xx.reader.api.IgnoreProguard

data class ChatData(
    val count: Int? = null,
    val list: List<ChatItem>? = null,
) : IgnoreProguard()
