/*
 * Holds an optional list of dislike reason strings, null by default.
 */
package com.xx.reader.virtualcharacter.ui.data

import com.xx.reader.api.IgnoreProguard

data class MsgFeedbackResult(
    val disLikeReasonList:List<String>? = null
) : IgnoreProguard()
