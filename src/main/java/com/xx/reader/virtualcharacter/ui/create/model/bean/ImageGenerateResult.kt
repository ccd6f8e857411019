/*
 * Wraps one nullable list of AIImageItem, which is null unless given at construction.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

import java.util.ArrayList

data class ImageGenerateResult(
    val imageList: ArrayList<AIImageItem>? = null
) : IgnoreProguard()
