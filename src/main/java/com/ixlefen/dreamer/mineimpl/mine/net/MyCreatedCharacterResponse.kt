/*
 * Serializable response wrapper for created characters, pairing a code and msg with data holding a
 * count and a character list.
 */
package com.ixlefen.dreamer.mineimpl.mine.net

import com.xx.reader.api.bean.Character
import java.io.Serializable

class MyCreatedCharacterResponse : Serializable {
    var code = 0
    var data: MyCharacter? = null
    var msg: String? = null

    data class MyCharacter(
            var count: Int,
            var list: List<Character>? = null,
    ) : Serializable
}
