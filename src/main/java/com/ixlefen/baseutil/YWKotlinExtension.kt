/*
 * Offers resource helpers as Int extensions and as top-level functions; @JvmName gives Java
 * callers distinct names. Dimension and dp conversions go through YWCommonUtil, and colors go
 * through ContextCompat.
 */
package com.ixlefen.baseutil

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

fun Int.getDimen(): Int = YWCommonUtil.getDimensionPixelSize(this)
fun Int.getColorCompat(context: Context): Int = ContextCompat.getColor(context, this)
@JvmName("getDimenOf")
fun getDimen(value: Int): Int = value.getDimen()
@JvmName("getColorCompatOf")
fun getColorCompat(colorRes: Int, context: Context): Int = colorRes.getColorCompat(context)
@JvmName("getDrawableCompatOf")
fun getDrawableCompat(drawableRes: Int, context: Context): Drawable? = drawableRes.getDrawableCompat(context)
fun Int.getDrawableCompat(context: Context): Drawable? = context.resources.getDrawable(this)

/** dp to pixels on this screen. */
val Int.dp: Int
    get() = YWCommonUtil.dp2px(toFloat())

fun dp2px(dp: Int): Int = dp.dp

/**
 * toPx, dpToPx and dp2px all treat the value as dp and return the same result as dp.
 */
fun Int.toPx(): Int = dp

fun Int.dpToPx(): Int = dp

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = dp.dp
