/*
 * Wraps a nullable, reassignable BubbleInfo list in a Serializable data class.
 */
package com.ixlefen.dreamer.bubble.bean

import com.xx.reader.api.bean.bubble.BubbleInfo
import java.io.Serializable

data class PreDownloadInfos(var list: List<BubbleInfo>?) : Serializable {
}
