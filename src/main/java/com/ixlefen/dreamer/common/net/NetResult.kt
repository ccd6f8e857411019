/*
 * Serializable envelope of code, msg and data in which only code 0 counts as success. The
 * companion factories build failures: networkError and failure use code -1. Every factory
 * substitutes the default network-error message when msg is null, so a failure result always
 * carries a message.
 */
package com.ixlefen.dreamer.common.net

import java.io.Serializable

class NetResult<T>: Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null

    companion object {
        fun <T> networkError(): NetResult<T> {
            return error(-1, "网络异常，请稍后再试")
        }

        fun <T> error(code: Int, msg: String?): NetResult<T> {
            val result = NetResult<T>()
            result.code = code
            result.msg = msg ?: "网络异常，请稍后再试"
            return result
        }

        fun <T> failure(msg: String?): NetResult<T> {
            val result = NetResult<T>()
            result.code = -1
            result.msg = msg ?: "网络异常，请稍后再试"
            return result
        }
    }

    fun isSuccess(): Boolean {
        return code == 0
    }

    override fun toString(): String {
        return "NetResult(code=$code, msg=$msg, data=$data)"
    }
}
