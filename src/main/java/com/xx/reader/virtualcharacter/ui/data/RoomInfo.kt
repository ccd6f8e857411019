package com.xx.reader.virtualcharacter.ui.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 推荐群数据结构
 *
 */
@Parcelize
data class RoomInfo(val desc: String? = null, val roomList: List<GroupRoom>? = null, val title: String? = null) :
    Parcelable
