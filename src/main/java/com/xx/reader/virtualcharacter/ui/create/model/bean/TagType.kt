/*
 * Holds one named tag type together with its list of tags.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

data class TagType(val tagList: List<TagInfo>, val tagTypeName: String) : IgnoreProguard()
