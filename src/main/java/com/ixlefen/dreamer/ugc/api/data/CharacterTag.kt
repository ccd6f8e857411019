/*
 * Serializable tag record with a required integer type; its name and id are optional and null by
 * default.
 */
package com.ixlefen.dreamer.ugc.api.data

import java.io.Serializable

data class CharacterTag(
    val tagType: Int,
    val tagName: String? = null,
    val tagId: String? = null
) : Serializable
