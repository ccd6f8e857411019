/*
 * One chat entry, all fields nullable; isSelected is the only mutable field, starts false, and
 * holds local selection state.
 */
package com.xx.reader.virtualcharacter.ui.data

import com.xx.reader.api.IgnoreProguard

data class ChatItem(
    val avatar: String? = null,

    val characterId: String? = null,
    val chatType: Int? = null,
    val gender: Int? = null,

    val name: String? = null,
    val qurl: String? = null,
    val roomName: String? = null,

    var isSelected: Boolean = false,
) : IgnoreProguard()
