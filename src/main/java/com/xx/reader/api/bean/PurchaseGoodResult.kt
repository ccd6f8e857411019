/*
 * Serializable purchase result holding grant text, grant image and prop ids.
 */
package com.xx.reader.api.bean

import java.io.Serializable

data class PurchaseGoodResult(
    val grantText: String?,
    val grantImg: String?,
    val propIdList: List<String>
):Serializable
