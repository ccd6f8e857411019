package com.ixlefen.baseutil

object YWCollectionUtil {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()

    /** The element at index, or null when the list is null or too short. */
    @JvmStatic
    fun <T> safeGet(list: List<T>?, index: Int): T? = list?.getOrNull(index)
}
