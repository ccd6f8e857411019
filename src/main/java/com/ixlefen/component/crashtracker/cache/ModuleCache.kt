/*
 * Holds module descriptions in insertion order, dropping duplicates by ModuleInfo equality.
 */
package com.ixlefen.component.crashtracker.cache

import com.ixlefen.component.crashtracker.entity.ModuleInfo

class ModuleCache() {
    val modules = LinkedHashSet<ModuleInfo>()
}
