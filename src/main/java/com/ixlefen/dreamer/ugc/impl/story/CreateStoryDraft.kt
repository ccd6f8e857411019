/*
 * Holds a story draft's editable fields. visibleType defaults to the ordinal of
 * VisibleType.PRIVATE, so reordering that enum changes the default.
 */
package com.ixlefen.dreamer.ugc.impl.story

import com.xx.reader.api.IgnoreProguard

data class CreateStoryDraft(
    var title: String? = null,
    var content: String? = null,
    var hideSettings: String? = null,
    var prologue: String? = null,
    var visibleType: Int? = VisibleType.PRIVATE.ordinal,
) : IgnoreProguard()
