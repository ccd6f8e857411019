/*
 * Serializable response wrapper pairing a code and msg with data holding a count and a Memory
 * list.
 */
package com.ixlefen.dreamer.mineimpl.mine.net

import java.io.Serializable

class MyCreatedMemoryResponse : Serializable {
    var code = 0
    var data: MyMemory? = null
    var msg: String? = null

    data class MyMemory(
            var count: Int,
            var list: List<Memory>? = null,
    ) : Serializable
}
