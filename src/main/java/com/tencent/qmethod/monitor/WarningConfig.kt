/*
 * Immutable warning settings holding a level, a list of API names and a string; each property has
 * a default.
 */
package com.tencent.qmethod.monitor

class WarningConfig(
    val level: WarningLevel = WarningLevel.HIGH,
    val blackApis: List<String> = emptyList(),
    val interfacePerson: String = ""
)
