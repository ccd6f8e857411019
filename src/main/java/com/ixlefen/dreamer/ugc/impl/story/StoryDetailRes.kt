/*
 * Holds editable story fields, storing visibility as a VisibleType ordinal that defaults to
 * PRIVATE; isVisible is true only for PUBLIC.
 */
package com.ixlefen.dreamer.ugc.impl.story

import com.xx.reader.api.IgnoreProguard

data class StoryDetailRes(
    var title: String? = null,
    var content: String? = null,
    var hideSettings: String? = null,
    var prologue: String? = null,
    var visibleType: Int? = VisibleType.PRIVATE.ordinal
) : IgnoreProguard() {
    fun isVisible(): Boolean {
        return visibleType == VisibleType.PUBLIC.ordinal
    }
}
