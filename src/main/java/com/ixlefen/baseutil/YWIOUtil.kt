/*
 * Reads a whole InputStream into one String, line by line, using the platform default charset.
 */
package com.ixlefen.baseutil

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object YWIOUtil {
    @JvmStatic
    fun readStreamToString(stream: InputStream?): String {
        if (stream == null) return ""

        val reader = BufferedReader(InputStreamReader(stream))
        val strBuilder = StringBuilder()
        try {
            var line: String? = null
            // readLine strips line terminators and nothing is appended in their place, so "a\nb"
            // yields "ab".
            while (reader.readLine().also { line = it } != null) {
                strBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return strBuilder.toString()
    }
}
