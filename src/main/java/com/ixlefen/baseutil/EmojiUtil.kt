/*
 * Declares the data shapes for a code-point tokenizer. Node is the public result record: start
 * index, length, emoji flag and code points. StateMachine holds a fixed set of code points
 * (variation selectors, keycap, tag range, skin tone modifiers), a list of InnerNode and a current
 * InnerNode that starts at index 0.
 */
package com.ixlefen.baseutil

object EmojiUtil {
    /**
     * equals and hashCode both use all four fields, so two nodes match only when position, length,
     * flag and code points all agree; toString prints code points in hex, so 0x1F600 shows as
     * "1f600".
     */
    class Node(var startIndex: Int, var length: Int, var isEmoji: Boolean, var codePoint: List<Int>) {
        override fun toString(): String {
            return "Node(startIndex=$startIndex, length=$length, isEmoji=$isEmoji, codePoint=${codePoint.joinToString { Integer.toHexString(it) }})"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Node) return false

            if (startIndex != other.startIndex) return false
            if (length != other.length) return false
            if (isEmoji != other.isEmoji) return false
            if (codePoint != other.codePoint) return false

            return true
        }

        override fun hashCode(): Int {
            var result = startIndex
            result = 31 * result + length
            result = 31 * result + if (isEmoji) 1 else 0
            result = 31 * result + codePoint.hashCode()
            return result
        }
    }

    private class StateMachine {

        companion object {
            private const val textVariationSelector = 65038
            private const val functionalEmojiVariationSelector = 65039
            private const val enclosingKeyCap = 0x20E3
            // UWAC tag 区间
            private val tagRange = 917536..917631

            // 皮肤变色区间
            private val skinToneModifiers = setOf(0x1F3FB, 0x1F3FC, 0x1F3FD, 0x1F3FE, 0x1F3FF)
        }

        /**
         * Union of three single code points, the 96 values of tagRange and the 5 skin tone
         * modifiers, 104 distinct entries in all since none overlap.
         */
        private val keepSet = setOf(
            textVariationSelector,
            functionalEmojiVariationSelector,
            enclosingKeyCap,
        ) + tagRange + skinToneModifiers

        private val nodeList = ArrayList<InnerNode>()

        private var currentNode = InnerNode(0)
    }

    /**
     * Only startIndex is fixed; isEmoji and the mutable code point list can change after creation,
     * and as a data class it compares by all three.
     */
    private data class InnerNode(val startIndex: Int, var isEmoji: Boolean = false, val codePoint: MutableList<Int> = mutableListOf())
}
