/*
 * One state of a step-by-step screen: its display text, an optional icon and button, whether back
 * is allowed, and the action execute() runs.
 */
package com.xx.reader.virtualcharacter.ui.transfer.state

interface ITransferState {
    fun getTitle(): String
    fun getIconRes(): Int?
    fun getStatusText(): String?
    fun getDescription(): String
    fun getButtonText(): String?
    fun canGoBack(): Boolean = true
    fun getStateName(): String = javaClass.simpleName
    fun execute()
    fun isTransferring():Boolean {
        return false
    }
}
