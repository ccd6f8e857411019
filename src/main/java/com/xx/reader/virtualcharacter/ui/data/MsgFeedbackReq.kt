/*
 * Holds a feedback request for one message in a room; all seven fields are nullable, without
 * defaults.
 */
package com.xx.reader.virtualcharacter.ui.data

import com.xx.reader.api.IgnoreProguard

data class MsgFeedbackReq (
        val roomId: String?,
        val msgId : String?,
        val opType: Int?,
        val reasonList: List<String>?,
        val msgTime: Long?,
        val msLastThreeNum: Int?,
        val random: Long?
) : IgnoreProguard()
