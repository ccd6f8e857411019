/*
 * Declares a class whose companion object has no members.
 */
package com.ixlefen.component.crashtracker

class Constant {
    companion object
}
