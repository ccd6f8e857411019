/*
 * Serializable holder for a chat bubble decoration with day and night colors for the bubble and
 * its text, plus four corner image URLs.
 */
package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

class ChatBubbleDecorationBean(
    var id: Long?=null,
    var name: String?=null,
    var dayBubbleColor: String?=null,
    var nightBubbleColor: String?=null,
    var dayTextColor: String?=null,
    var nightTextColor: String?=null,
    var upLeftUrl: String?=null,
    var lowLeftUrl: String?=null,
    var upRightUrl: String?=null,
    var lowRightUrl: String?=null,
    var show: Boolean,
    var lastVersion: Int?=null,
    var content: String? = null,
): Serializable
