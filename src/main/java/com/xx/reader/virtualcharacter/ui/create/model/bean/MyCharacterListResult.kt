/*
 * Carries a nullable list of characters as one Parcelable value, so it can pass between Android
 * components.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MyCharacterListResult(
    val characterList: List<MyCharacter>? = null,
) : Parcelable {
    /**
     * Every field defaults to null, so a partial entry still parses.
     */
    @Parcelize
    data class MyCharacter(
        val characterId: String? = null,
        val headAvatar: String? = null,
        val name: String? = null,
    ) : Parcelable
}
