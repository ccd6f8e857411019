/*
 * Carries the message tab index, read from the Bundle key "tab_Index" and defaulting to 0 when
 * absent.
 */
package com.ixlefen.dreamer.mineimpl.mine

import android.os.Bundle

open class MyMessageParam(
    open val tabIndex: Int
) {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): MyMessageParam {
            return MyMessageParam(
                bundle.getInt("tab_Index", 0)
            )
        }
    }
}
