/*
 * Extends CharacterPreCreate with avatar, visibility and prologue data, and parcels it through a
 * hand-written Parceler.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CharacterCreate(
    var avatar: String? = null,
    var visible: Int? = null,
    var prologue: String? = null,
    var propId: String? = null,
    var hdAvatar: String? = null,
    var avatarStyle: String? = null
) : CharacterPreCreate(), Parcelable {
    companion object : Parceler<CharacterCreate> {
        /**
         * Own fields are written first and writeBody runs last; create must read them in exactly
         * this order, or values shift into the wrong fields.
         */
        override fun CharacterCreate.write(parcel: Parcel, flags: Int) {
            parcel.writeString(avatar)
            // writeValue keeps a null visible distinct from any number, which writeInt could not
            // do.
            parcel.writeValue(visible)
            parcel.writeString(prologue)
            parcel.writeString(propId)
            parcel.writeString(hdAvatar)
            parcel.writeString(avatarStyle)
            writeBody(parcel)
        }

        override fun create(parcel: Parcel) = CharacterCreate(
            parcel.readString(), parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        ).apply { readBody(parcel) }
    }
}
