/*
 * Maps an image URL to a lowercase format name from a fixed list of seven extensions, and returns
 * "error" when nothing matches.
 */
package com.ixlefen.component.imageloader.monitor

import java.util.Locale

class PictureFormat {
    companion object {
        private val formats: MutableList<String> = mutableListOf(
            "png",
            "jpeg",
            "webp",
            "heif",
            "gif",
            "bmp",
            "jpg"
        )

        fun getSupportedTypes(): List<String> {
            return formats
        }

        /**
         * 从图片url的后缀中提取格式，无法识别时返回error
         */
        @Suppress("NAME_SHADOWING")
        fun extractType(url: String?): String {
            try {
                // A null URL becomes an empty string, which fails the "http" check and falls
                // through to "error".
                val url = url ?: ""
                if (url.startsWith("http")) {
                    if (url.contains(".")) {
                        var type = url.substring(url.lastIndexOf("."), url.length)
                        type = type.lowercase(Locale.getDefault()).replace(".", "")
                        if (isSupportedType(type)) {
                            return type
                        }
                    }
                    if (url.contains("/")) {
                        var type = url.substring(url.lastIndexOf("/"), url.length)
                        type = type.lowercase(Locale.getDefault()).replace("/", "")
                        if (isSupportedType(type)) {
                            return type
                        }
                    }
                }
            } catch (t: Exception) {
            }
            return "error"
        }

        /**
         * This is an exact, case-sensitive match, which is why extractType lowercases the text
         * before calling it.
         */
        fun isSupportedType(type: String): Boolean {
            return getSupportedTypes().contains(type)
        }
    }
}
