/*
 * Declares an empty SupportRSBlur class whose only member is an empty companion object.
 */
package com.ixlefen.component.imageloader.transform.internal

class SupportRSBlur {

    companion object
}
