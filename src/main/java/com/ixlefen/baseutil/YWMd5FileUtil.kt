package com.ixlefen.baseutil

import java.security.MessageDigest

object YWMd5FileUtil {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    @JvmStatic
    fun getStringMd5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
