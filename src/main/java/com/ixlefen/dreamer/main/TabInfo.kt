/*
 * Holds one tab's key, label, optional icon and fragment; only the fragment can be reassigned
 * after construction.
 */
package com.ixlefen.dreamer.main

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import java.io.Serializable

class TabInfo(key: String, name: String, iconDrawable: Drawable?, fragment: Fragment) : Serializable {
    val key: String = key
    val name: String = name
    val iconDrawable: Drawable? = iconDrawable
    var fragment: Fragment = fragment
}
