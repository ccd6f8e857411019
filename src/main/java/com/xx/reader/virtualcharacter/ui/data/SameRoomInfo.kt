package com.xx.reader.virtualcharacter.ui.data

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * 相同群聊列表
 *
 */
@Parcelize
data class SameRoomInfo(val content: String? = null, val title: String? = null) : Parcelable, Serializable
