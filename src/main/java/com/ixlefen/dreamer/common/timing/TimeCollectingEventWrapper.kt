/*
 * Request body carrying the list of log items sent in one report.
 */
package com.ixlefen.dreamer.common.timing

import java.io.Serializable

data class TimeCollectingEventWrapper(val logList: List<TimeEventItem>) : Serializable
