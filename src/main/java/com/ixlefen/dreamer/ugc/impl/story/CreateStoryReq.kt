package com.ixlefen.dreamer.ugc.impl.story

import com.xx.reader.api.IgnoreProguard

/**
 * 创建/编辑剧情的请求
 */
data class CreateStoryReq(
    var storyId: String? = null,//剧情id
    var characterId: String? = null,//角色id
    var title: String? = null,//剧情标题
    var content: String? = null,//描述
    var hideSettings: String? = null,//设定
    var prologue: String? = null,//第一条引导消息
    var visibleType: Int? = VisibleType.PRIVATE.ordinal,//可见设置
): IgnoreProguard()
