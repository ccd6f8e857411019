package com.ixlefen.component.imageloader.dispatch

/**
 * Download progress of an image URL, on the main thread.
 */
interface OnProgressListener {
    fun onProgress(isComplete: Boolean, percentage: Int, bytesRead: Long, totalBytes: Long)
}
