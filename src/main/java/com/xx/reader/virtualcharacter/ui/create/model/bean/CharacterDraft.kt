package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

/**
 * 虚拟角色草稿
 */
data class CharacterDraft(
    /**
     * 角色昵称
     */
    var nickName: String? = null,
    /**
     * 性别
     */
    var sex: Int = -1,
    /**
     * 角色身份
     */
    var identity: String? = null,
    /**
     * 其他设定
     */
    var otherSetting: String? = null,
    /**
     * 参考名流
     */
    var referCelebrity: String? = null,
    /**
     * 是否公开可见
     */
    var visible: Int = -1,
    /**
     * 标签
     */
    var tagList: List<TagInfo>? = null,
    /**
     * 头像
     */
    var avatar: String? = null,
    /**
     * 高清大头像
     */
    var hdPicUrl: String? = null,
    /**
     * 画风
     */
    var imageStyle: String? = null
) : IgnoreProguard()
