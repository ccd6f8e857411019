/*
 * Declares an Event class whose only member is an empty companion object.
 */
package com.ixlefen.dreamer.bubble.bean

class Event {
    companion object {
    }
}
