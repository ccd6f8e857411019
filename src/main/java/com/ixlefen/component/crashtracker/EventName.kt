/*
 * Holds the event-name constant that CrashTracker reports when a module registers.
 */
package com.ixlefen.component.crashtracker

class EventName {
    companion object{
        const val  EVENT_MODULE_START="module_start"
    }
}
