/*
 * Parcelable class with no properties; it carries no data beyond its type.
 */
package com.xx.reader.virtualcharacter.ui.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CreateCharacterLimitBean() : Parcelable
