/*
 * Builds a .ttf path from a font id and loads it through TypefaceCache; a missing file or any
 * thrown exception gives Typeface.DEFAULT instead.
 */
package com.ixlefen.dreamer.common.typeface

import android.graphics.Typeface
import com.xx.reader.common.constant.Constant
import java.io.File

object TypefaceUtil {

    @JvmStatic
    fun buildFontPath(name: String): String = Constant.txtStylePluginDir + "$name.ttf"

    @JvmStatic
    fun loadTypeface(fontId: String): Typeface? {
        try {
            val file = File(buildFontPath(fontId))
            if (file.exists()) {
                return TypefaceCache.loadTypeface(file.path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Typeface.DEFAULT
    }
}
