/*
 * Holds one bubble change: bubble and character ids, global flag, zip URL.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

data class BubbleUpdateInfo(
    var bubbleId: String? = null,
    var characterId: String? = null,
    var globalUse: Boolean = false,
    var zipUrl: String? = null
)
