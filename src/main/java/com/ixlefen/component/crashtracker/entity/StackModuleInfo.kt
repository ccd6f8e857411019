/*
 * Declares an empty class with no members or state.
 */
package com.ixlefen.component.crashtracker.entity

class StackModuleInfo
