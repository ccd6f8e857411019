/*
 * A text view whose three constructors all chain to the three-argument one, which applies the
 * typeface for font id "101", or the default typeface when that font file is absent.
 */
package com.ixlefen.dreamer.common.typeface.widget

import android.content.Context
import android.util.AttributeSet
import com.qq.reader.statistics.hook.view.HookAppCompatTextView
import com.ixlefen.dreamer.common.typeface.TypefaceUtil

class HanYiTextView : HookAppCompatTextView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val typeface = TypefaceUtil.loadTypeface("101")
        setTypeface(typeface)
    }
}
