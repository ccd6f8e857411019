/*
 * Serializable bubble record holding an id, a zip URL, and an optional parsed config, preview and
 * file list.
 */
package com.xx.reader.api.bean.bubble

import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.Serializable

/**
 * Gson reads the id from either "id" or "dressId".
 */
data class BubbleInfo @JvmOverloads constructor(
        @SerializedName(value = "id",alternate = ["dressId"])
        var id: String?,
        var zipUrl: String?,
        var configJson: BubbleConfigJson? = null,
        var preview: PreView? = null,
        var pngFileList: List<File>? = null
) : Serializable
