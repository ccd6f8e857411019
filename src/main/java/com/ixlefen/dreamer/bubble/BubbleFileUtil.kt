/*
 * Resolves the "bubbles" folder in the app's private files directory, creating it when absent, and
 * returns either that folder or a named child of it.
 */
package com.ixlefen.dreamer.bubble

import android.content.Context
import java.io.File

class BubbleFileUtil {
    companion object {
        @JvmStatic
        fun getBubbleDir(context: Context): File {
            val filesDir = File(context.filesDir, "bubbles")
            if (!filesDir.exists()) {
                filesDir.mkdirs()
            }
            return filesDir
        }

        @JvmStatic
        fun getBubbleFile(context: Context, uniqueName: String): File {
            val filesDir = File(context.filesDir, "bubbles")
            if (!filesDir.exists()) {
                filesDir.mkdirs()
            }
            // Only the parent is created; the child may not exist yet.
            return File(filesDir, uniqueName)
        }
    }
}
