/*
 * Serializable holder for one memory entry: face URL, nickname, text and a required self flag.
 */
package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

data class SingleMemoryBean(
    var faceUrl: String?,
    var nickname: String?,
    var text: String?,
    var self: Boolean
):Serializable
