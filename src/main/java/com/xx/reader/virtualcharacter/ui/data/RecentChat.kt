package com.xx.reader.virtualcharacter.ui.data

import com.xx.reader.api.IgnoreProguard

/**
 * 最近聊天列表数据结构
 *
 */
data class RecentChat(val chat: ChatData? = null) : IgnoreProguard()
