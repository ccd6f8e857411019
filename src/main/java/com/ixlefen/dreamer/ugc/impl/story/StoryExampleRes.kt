/*
 * Wraps the ExampleTag entries listed under the field demo.
 */
package com.ixlefen.dreamer.ugc.impl.story

import com.xx.reader.api.IgnoreProguard

data class StoryExampleRes(
    val demo: List<ExampleTag>
): IgnoreProguard()
