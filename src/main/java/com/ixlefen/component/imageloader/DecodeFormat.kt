package com.ixlefen.component.imageloader

/**
 * The bitmap format decoded images get; mapped to Glide's DecodeFormat.
 */
enum class DecodeFormat {
    PREFER_ARGB_8888, PREFER_RGB_565
}
