/*
 * Holds one generated image: its URL, an audit result read from the JSON key code, and a selection
 * flag.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.google.gson.annotations.SerializedName
import com.xx.reader.api.IgnoreProguard

data class AIImageItem(
    val url: String? = null,
    @SerializedName("code")
    var isAudit: Int? = null,
    var isSelected: Boolean = false
) : IgnoreProguard() {
    /**
     * Selectable only when there is a URL and the code is 0.
     */
    fun canSelect() = url != null && isAudit != null && isAudit == 0
}
