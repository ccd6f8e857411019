/*
 * A serializable data class holding two integer positions, start and end.
 */
package com.ixlefen.dreamer.bubble.bean

import java.io.Serializable

data class PatchStretchBean(
    val start: Int,// 开始拉伸点
    val end: Int// 结束拉伸点
) : Serializable {
}
