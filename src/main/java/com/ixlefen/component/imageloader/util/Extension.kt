/*
 * Small Kotlin extension helpers for Glide requests, dp conversion through Util, paired null
 * checks, and guessing image format from a file suffix.
 */
package com.ixlefen.component.imageloader.util

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

fun RequestManager.asPictureDrawable(): RequestBuilder<PictureDrawable> {
    return `as`(PictureDrawable::class.java)
}

fun Int.dpToPx(context: Context): Int {
    return Util.dpToPx(context, this)
}

/**
 * The block runs only when both values are non-null, and receives them as non-null types;
 * otherwise nothing happens.
 */
fun <T1, T2> ifBothNotNull(first: T1?, second: T2?, bothNotNull: (first: T1, second: T2) -> Unit) {
    if (first != null && second != null) {
        bothNotNull(first, second)
    }
}

/**
 * Only String receivers are checked, with a case-insensitive suffix match, so "a.GIF" is true
 * while a Uri or File always gives false.
 */
fun Any.isGif(): Boolean {
    return if (this is String) {
        endsWith(".gif", true)
    } else false
}

fun Any.isSvg(): Boolean {
    return if (this is String) {
        endsWith(".svg", true)
    } else false
}

fun Any.isWebp(): Boolean {
    return if (this is String) {
        endsWith(".webp", true)
    } else false
}
