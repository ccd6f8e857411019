/*
 * Serializable holder pairing an id with an icon and a qurl.
 */
package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

class ChatEggBean(
    var id: Int?=null,
    var icon: String?=null,
    var qurl: String?=null
):Serializable
