package com.xx.reader.api.bean

import java.io.Serializable

/**
 * 角色标签模型
 */
data class CharacterTag(
    val tagType: Int,
    val tagName: String? = null,
    val tagId: String? = null
) : Serializable
