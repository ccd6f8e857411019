/*
 * Serializable use-good result with optional grant text and grant image.
 */
package com.xx.reader.api.bean

import java.io.Serializable

data class UseGoodResult(
    val grantText: String?,
    val grantImg: String?
):Serializable
