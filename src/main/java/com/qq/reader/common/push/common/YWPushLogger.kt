/*
 * Declares an empty class with an empty companion object and no state.
 */
package com.qq.reader.common.push.common

class YWPushLogger {
    companion object
}
