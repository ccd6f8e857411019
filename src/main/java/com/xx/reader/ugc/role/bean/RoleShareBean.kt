/*
 * Serializable share payload pairing an optional color and screenshot path with a default
 * ShareItem.
 */
package com.xx.reader.ugc.role.bean

import java.io.Serializable

data class RoleShareBean(
        var color: Int? = null,
        var shareItem: ShareItem? = ShareItem(),
        var screenshotPath: String? = null): Serializable {

}
