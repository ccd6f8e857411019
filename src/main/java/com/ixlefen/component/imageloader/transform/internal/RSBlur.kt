/*
 * Declares an empty RSBlur class whose only member is an empty companion object.
 */
package com.ixlefen.component.imageloader.transform.internal

class RSBlur {

    companion object
}
