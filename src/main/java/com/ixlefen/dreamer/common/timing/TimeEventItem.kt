/*
 * Pairs an event type with its log text, serializable through Java serialization.
 */
package com.ixlefen.dreamer.common.timing

import java.io.Serializable

data class TimeEventItem(
    val type: String,
    val logString: String
):Serializable
