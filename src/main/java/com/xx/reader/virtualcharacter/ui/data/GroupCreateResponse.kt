/*
 * Group creation reply with a qurl, room ID and optional SameRoomInfo, all nullable.
 */
package com.xx.reader.virtualcharacter.ui.data

import java.io.Serializable

data class GroupCreateResponse(
    val qurl: String? = null,
    val roomId: String? = null,
    val sameRoomInfo: SameRoomInfo? = null,
) : Serializable
