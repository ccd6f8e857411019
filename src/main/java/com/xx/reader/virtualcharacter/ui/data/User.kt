package com.xx.reader.virtualcharacter.ui.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable user whose avatar and type are both null by default.
 */
@Parcelize
data class User(
    val avatar: String? = null,
    val userType: Int? = null
) : Parcelable
