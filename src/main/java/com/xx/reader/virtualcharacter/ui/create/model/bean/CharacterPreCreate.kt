package com.xx.reader.virtualcharacter.ui.create.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.xx.reader.api.IgnoreProguard

import kotlinx.android.parcel.Parcelize

/**
 * 创建虚拟角色之前的预创建对象，所有的字段都可以为空
 */
@Parcelize
open class CharacterPreCreate : IgnoreProguard(), Parcelable {
    /**
     * 角色昵称
     */
    var nickName: String? = null

    /**
     * 性别
     */
    var sex: Int? = null

    /**
     * 角色身份
     */
    var identity: String? = null

    /**
     * 其他设定
     */
    var otherSetting: String? = null

    /**
     * 参考名流
     */
    var referCelebrity: String? = null


    /**
     * 标签
     */
    var tagList: List<TagInfo>? = null


    /**
     * 深色模式标记
     */
    var dark: Int? = null
}
