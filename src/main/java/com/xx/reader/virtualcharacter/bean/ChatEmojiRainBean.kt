/*
 * Serializable holder linking a keyword to a material by id.
 */
package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

class ChatEmojiRainBean(
    var id: Long?=null,
    var keyword: String?=null,
    var material: String?=null,
):Serializable
