/*
 * Group creation request holding character IDs, a room name and a same-room check flag.
 */
package com.xx.reader.virtualcharacter.ui.data

import java.io.Serializable

data class GroupCreateReq(
    val characterIds: List<String>? = null,
    val checkSameRoom: Int = SAME_ROOM_CHECK,
    val roomName: String? = null,
) : Serializable {
    companion object {
        /**
         * Default for checkSameRoom; SAME_ROOM_NO_CHECK, 0, turns the check off.
         */
        const val SAME_ROOM_CHECK = 1
        const val SAME_ROOM_NO_CHECK = 0
    }
}
