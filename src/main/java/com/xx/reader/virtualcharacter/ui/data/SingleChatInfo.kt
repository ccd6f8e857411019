/*
 * Carries the current user and the other party of a one-to-one chat, and turns them into a
 * GroupMember list.
 */
package com.xx.reader.virtualcharacter.ui.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 单聊信息
 *
 */
@Parcelize
data class SingleChatInfo(
    val myAvatar: String = "",
    val myName: String = "",
    val myId: String = "",
    val otherAvatar: String? = null,
    val otherName: String? = null,
    val otherId: String? = null
) : Parcelable {

    fun toMemberList(): List<GroupMember> {
        val members = ArrayList<GroupMember>()
        // The own user is always added first, even when its fields are still the empty-string
        // defaults.
        members.add(GroupMember(myId, myName, myAvatar, 0, true))
        // The other party is added only if id, name and avatar are all non-empty, so the list has
        // one or two entries.
        if (!otherId.isNullOrEmpty() && !otherName.isNullOrEmpty() && !otherAvatar.isNullOrEmpty()) {
            members.add(GroupMember(otherId, otherName, otherAvatar))
        }

        return members
    }
}
