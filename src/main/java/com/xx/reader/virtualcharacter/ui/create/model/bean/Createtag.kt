package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

/**
 * 创建角色-角色标签
 */
data class Createtag(
    val tagMaxLimit:Int?,//标签总限制
   val  tagWordCountLimit:Int?,//限制字数
    val tagTypeList:List<TagType> //标签类型列表
    ):IgnoreProguard()
