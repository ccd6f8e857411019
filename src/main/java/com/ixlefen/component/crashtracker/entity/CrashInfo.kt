/*
 * Holds mutable crash data: two lists of stack trace elements, a list of ModuleInfo entries and a
 * message string.
 */
package com.ixlefen.component.crashtracker.entity

class CrashInfo {

    var stackTraces = arrayListOf<StackTraceElement>()
    var pendingStackTraces = arrayListOf<StackTraceElement>()

    init {
        ThreadInfo("", "")
    }

    val modules = arrayListOf<ModuleInfo>()

    var message = ""
    fun setDescription(description: String) {

    }

    fun setThread(thread: ThreadInfo) {

    }

    fun setTimestamp(timestamp: Long) {

    }
}
