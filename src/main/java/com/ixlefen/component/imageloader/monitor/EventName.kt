/*
 * Declares an empty class with a companion object that holds no members.
 */
package com.ixlefen.component.imageloader.monitor

class EventName {
    companion object
}
