/*
 * Holds a story example's title, description and url.
 */
package com.ixlefen.dreamer.ugc.impl.story

import com.xx.reader.api.IgnoreProguard

data class StoryExample(
    val title: String,
    val desc: String,
    val url: String
): IgnoreProguard()
