/*
 * Describes one selectable image style by its id, display name and image URL.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

data class ImageStyle(val styleId: String? = null, val styleName: String? = null, val styleImageUrl: String? = null) :
    IgnoreProguard()
