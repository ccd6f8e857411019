package com.xx.reader.virtualcharacter.ui.create.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.xx.reader.api.IgnoreProguard

import kotlinx.parcelize.Parceler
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

    /**
     * @Parcelize writes only primary-constructor properties, so the body properties are written
     * here and read back by readBody in the same order; CharacterCreate writes them after its own.
     */
    fun writeBody(parcel: Parcel) {
        parcel.writeString(nickName)
        parcel.writeValue(sex)
        parcel.writeString(identity)
        parcel.writeString(otherSetting)
        parcel.writeString(referCelebrity)
        parcel.writeValue(tagList)
        parcel.writeValue(dark)
    }

    @Suppress("UNCHECKED_CAST")
    fun readBody(parcel: Parcel) {
        val loader = TagInfo::class.java.classLoader
        nickName = parcel.readString()
        sex = parcel.readValue(loader) as Int?
        identity = parcel.readString()
        otherSetting = parcel.readString()
        referCelebrity = parcel.readString()
        tagList = parcel.readValue(loader) as List<TagInfo>?
        dark = parcel.readValue(loader) as Int?
    }

    companion object : Parceler<CharacterPreCreate> {
        override fun CharacterPreCreate.write(parcel: Parcel, flags: Int) = writeBody(parcel)

        override fun create(parcel: Parcel) = CharacterPreCreate().apply { readBody(parcel) }
    }
}
