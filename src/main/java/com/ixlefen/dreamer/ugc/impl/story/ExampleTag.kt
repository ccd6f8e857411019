/*
 * Groups a tag and its description with a list of StoryExample items and two picture fields.
 */
package com.ixlefen.dreamer.ugc.impl.story

import com.xx.reader.api.IgnoreProguard

data class ExampleTag(
    val desc: String,
    val list: List<StoryExample>,
    val tag: String,
    val tagDartPic: String,
    val tagPic: String,
): IgnoreProguard()
