package com.ixlefen.component

/**
 * Result of a JSON request, on the main thread: code 0 with the parsed data, or the error code and message.
 */
interface UIReaderTaskListener<T> {
    fun onSuccess(code: Int, data: T)

    fun onError(code: Int, msg: String)
}
