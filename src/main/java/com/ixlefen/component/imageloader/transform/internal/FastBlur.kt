/*
 * Declares an empty FastBlur class whose only member is an empty companion object.
 */
package com.ixlefen.component.imageloader.transform.internal

class FastBlur {

    companion object
}
