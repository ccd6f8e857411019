/*
 * Holds one shared Gson instance in a class with a private constructor.
 */
package com.ixlefen.baseutil

import com.google.gson.Gson

class JsonUtilKt private constructor() {
    companion object {
        private val gson = Gson()
    }
}
