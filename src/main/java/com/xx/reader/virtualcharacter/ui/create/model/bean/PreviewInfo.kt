/*
 * Holds optional preview text fields for a character as a Parcelable value.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import android.os.Parcelable
import com.xx.reader.api.IgnoreProguard
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PreviewInfo(
    val title: String? = null,
    val prompt: String? = null,
    val identity: String? = null,
    val otherSetting: String? = null,
    val referCelebrity: String? = null,
) : IgnoreProguard(), Parcelable {

    /**
     * True once identity or otherSetting is non-null, even if empty; title, prompt and
     * referCelebrity are ignored.
     */
    fun isEditIdentityOrOtherSetting() =
        identity != null || otherSetting != null

}
