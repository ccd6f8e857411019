/*
 * Serializable holder of per-character intimacy data, with activeMsgLimit read as a flag.
 */
package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

data class XxUserIntimateBean(
    var characterId: String?,
    var intimateLevel: String?,
    var qurl: String?,
    var activeMsgLimit: Int
) : Serializable {
    fun hasActiveMsgLimit(): Boolean {
        // Only exactly 1 yields true; 0 or any other value gives false.
        return (activeMsgLimit == 1)
    }
}
