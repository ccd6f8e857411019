/*
 * Like request that adds operateType to UgcInfo; the value stays 0 until it is set to one of the
 * constants below.
 */
package com.ixlefen.dreamer.ugc.api.data

class LikeReq : UgcInfo() {
    var operateType: Int = 0

    companion object{
        const val OPERATE_TYPE_LIKE = 3
        const val OPERATE_TYPE_CANCEL_LIKE = 4
    }
}
