package com.xx.reader.virtualcharacter.ui.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**后台返回群聊数据实体
 * qurl         群聊的二维码url
 * roomName     群聊名称
 * roomId       群聊id
 * userList     群聊成员角色*/
@Parcelize
data class GroupRoom(
    val qurl:String? = null,
    val roomId:String? = null,
    val roomName:String? = null,
    val userList:List<User>? = null) : Parcelable
