/*
 * Carries story-creation preview data: a title, a subtitle, and entries read from the JSON key
 * "display". Each entry has a name and content, plus dark variants of both. Both classes are
 * Parcelable, so the data can travel in Bundles.
 */
package com.ixlefen.dreamer.ugc.impl.story

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CreatePreviewInfo(

    val title: String? = null,

    val subtitle: String? = null,

    @SerializedName("display")
    val displayList: List<Display>? = null
) : Parcelable {
    @Parcelize
    data class Display(
        val name: String? = null,
        val darkName: String? = null,
        val content: String? = null,
        val darkContent: String? = null,
    ) : Parcelable
}
