package com.tencent.qcloud.tuikit.tuichat.util

/**
 * Throttles message sending for the whole process by remembering when the last call was accepted.
 */
object SendMsgFrequencyLimitUtil {

    private var lastSendMsgTime = 0L
    // 两次sendMessage之间的最小时间间隔
    @JvmStatic
    var maxSendMsgFrequencyTime = 2000L

    @JvmStatic
    var chatFrequencyTips:String = ""

    /**
     * 是否可以发送message
     */
    @JvmStatic
    fun canSendMsg(): Boolean {
        val nowTime = System.currentTimeMillis()
        // At the 2000 ms default, a call exactly 2000 ms later is refused, and a refused call does
        // not reset the timer.
        if (nowTime - lastSendMsgTime <= maxSendMsgFrequencyTime) {
            return false
        }
        lastSendMsgTime = nowTime
        return true

    }

}
