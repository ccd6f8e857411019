/*
 * Holds six optional fields, each nullable and defaulting to null, so a caller can set any subset.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

data class ImageGenerateReq(
    val image: String? = null,
    val description: String? = null,
    val sex: Int? = null,
    val modelId: String? = null,
    val propId: String? = null,
    val hd: Boolean? = null
) : IgnoreProguard()
