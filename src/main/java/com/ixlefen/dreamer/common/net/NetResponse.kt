/*
 * Carries the decoded result of one NetReq call in data, filled by NetReq and read by callers.
 */
package com.ixlefen.dreamer.common.net

class NetResponse<T>(netQuestParams: NetQuestParams) {
    var data: T? = null
        get() {
            return field
        }

    fun setCode(code: Int) {

    }

    fun setRawString(re: String?) {

    }

    fun setException(e: Exception?) {

    }

    fun setMsg(msg: String) {

    }
}
