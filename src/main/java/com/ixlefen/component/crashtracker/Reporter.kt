/*
 * Sends crash-tracker events to YWLogReporter under the tag crashTracker and version 1.0.0, naming
 * each event as event name, underscore, module name, for example module_start_reader; reportEvent
 * sends empty content.
 */
package com.ixlefen.component.crashtracker

import com.ixlefen.logreporter.YWLogReporter

class Reporter {
    companion object{
        fun reportEvent(eventName: String, moduleCrash: String) {
            YWLogReporter.report("crashTracker", "1.0.0", eventName + "_" + moduleCrash, "")
        }
        fun reportEventWithContent(eventName: String, moduleName: String, content: String) {
            YWLogReporter.report("crashTracker", "1.0.0", eventName + "_" + moduleName, content)

        }
    }
}
