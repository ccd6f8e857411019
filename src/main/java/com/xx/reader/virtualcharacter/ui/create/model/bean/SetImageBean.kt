/*
 * Holds mutable, parcelable settings for an image step, with flags derived from them on each read.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SetImageBean(
    var gender: Int? = null,
    var fromType: Int = 0,
    var jsCallbackMethod: String? = null,
    var characterId: Long? = null,
    var assignPicSpec: Int? = null,
    var existImage: Boolean = false
) : Parcelable {

    /**
     * A null spec and one equal to PicSpec.NONE's value both count as unassigned.
     */
    val isAssignPicSpec get() = assignPicSpec != null && assignPicSpec != PicSpec.NONE.value

    val isEditCharacter get() = characterId != null

    /**
     * True only for a non-empty callback name; null and an empty string both give false.
     */
    val isSetMyImage get() = (jsCallbackMethod?.length ?: 0) > 0
}
