/*
 * Takes a name and an id as constructor arguments but stores neither.
 */
package com.ixlefen.component.crashtracker.entity

class ThreadInfo(name: String, id: String)
