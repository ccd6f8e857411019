/*
 * Models a serializable response with a numeric code, a message and an optional Data body grouping
 * three sections, each holding a count, an optional item list and a listQurl string. Data's size
 * methods read each section's count, giving zero when that section is null, and dataCountChanged
 * compares two bodies through those sizes.
 */
package com.ixlefen.dreamer.mineimpl.mine.net

import com.xx.reader.api.bean.Character
import com.ixlefen.dreamer.ugc.api.data.StoryDetail
import java.io.Serializable

class MyCreatedResponse : Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: Data? = null

    class Data : Serializable {
        var myStory: MyStory? = null
        var myCharacter: MyCharacter? = null
        var myMemory: MyMemory? = null

        fun storySize(): Int {
            return myStory?.count ?: 0
        }

        fun characterSize(): Int {
            return myCharacter?.count ?: 0
        }

        fun memorySize(): Int {
            return myMemory?.count ?: 0
        }

        /**
         * Returns true if other is null or any of the three counts differs; the lists are never
         * compared, so with stories 3 and 3 and characters 2 and 1 it is true, but equal counts
         * with different items give false.
         */
        fun dataCountChanged(other: Data?): Boolean {
            if (other == null) return true
            if (this.storySize() != other.storySize()) return true
            if (this.characterSize() != other.characterSize()) return true
            if (this.memorySize() != other.memorySize()) return true
            return false
        }

    }

    data class MyStory(
        var count: Int,
        var list: List<StoryDetail>? = null,
        var listQurl: String? = null,
    ) : Serializable

    data class MyCharacter(
        var count: Int,
        var list: List<Character>? = null,
        var listQurl: String? = null,
    ) : Serializable

    data class MyMemory(
        var count: Int,
        var list: List<Memory>? = null,
        var listQurl: String? = null,
    ) : Serializable
}
