package com.xx.reader.virtualcharacter.ui.create.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CharacterCreate(
    var avatar: String? = null,
    var visible: Int? = null,
    var prologue: String? = null,
    var propId: String? = null,
    var hdAvatar: String? = null,
    var avatarStyle: String? = null
) : CharacterPreCreate(), Parcelable
