package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

/**
 * 虚拟角色信息
 */
data class CharacterInfo(
    val characterId: Long,
    val nickName: String,
    var avatar: String,
    val sex: Int,
    var identity: String,
    var otherSetting: String,
    var referCelebrity: String? = null,
    var visible: Int? = null, // 是否公开可见
    var prologue: String,
    var dark: Int? = null,
    var tagList: List<TagInfo>? = null,
    var propId: String? = null,
    var hdAvatar: String? = null,
    var avatarStyle: String? = null
) : IgnoreProguard()
