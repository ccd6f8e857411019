package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

/**
 * 聊天所属用户的数据
 */
data class XxChatOwnerBean(
    var userId: String?,//用户id
    var userSign: String?,//用户的sign
    var guid: Long?,//用户的guid
    var userName: String?,//用户名称
    var userAvatar: String?,//用户头像
    var maskName: String?,//马甲名称
    var maskAvatar: String?,//马甲头像
    var passMaskName: String?,
    var passMaskAvatar: String?,
    var bubbleId: String?,//气泡id
) : Serializable
