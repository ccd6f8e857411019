/*
 * Serializable like response that carries an avatar string, with integer constants for the
 * already-liked and already-cancelled states.
 */
package com.ixlefen.dreamer.ugc.api.data

import java.io.Serializable

class LikeResp : Serializable {
    /**
     * 用户头像
     */
    var avatar: String? = null


    companion object {
        /**
         * 已点赞
         */
        const val ALREADY_LIKED = 20000

        /**
         * 已取消点赞
         */
        const val ALREADY_CANCEL_LIKED = 20001
    }
}
