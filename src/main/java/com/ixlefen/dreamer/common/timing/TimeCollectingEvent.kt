/*
 * Holds one timing record: a type code (0 start, 1 background, 2 using), an event time in
 * milliseconds, and a used duration in milliseconds.
 */
package com.ixlefen.dreamer.common.timing

import java.io.Serializable

data class TimeCollectingEvent(val type: Int, val eventTime: Long, val usingTime: Long) : Serializable {

    companion object {
        private val APP_START = 0
        private val APP_BACKGROUND = 1
        private val APP_USING = 2

        fun getAppStartType() = APP_START
        fun getAppBackgroundType() = APP_BACKGROUND
        fun getAppUsingType() = APP_USING
    }

}
