/*
 * Pairs a tag name with a default type, both nullable, in a Java-Serializable value.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard
import java.io.Serializable

data class TagInfo(
    val tagName: String?,
    val defaultType: String?
) : IgnoreProguard(), Serializable
