/*
 * Groups a gender type with its list of image styles.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

data class ImageStyleWrap(val genderType: Int? = null, val styleDetailList: List<ImageStyle>? = null) :
    IgnoreProguard()
