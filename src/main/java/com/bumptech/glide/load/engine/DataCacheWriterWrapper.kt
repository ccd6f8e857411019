/*
 * Passes a disk-cache write to a wrapped writer and records the file's length afterwards for
 * getWrittenSize.
 */
package com.bumptech.glide.load.engine

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

class DataCacheWriterWrapper(private val key: Key?, private val writer: DiskCache.Writer?) :
    DiskCache.Writer {

    private var writtenSize = 0L

    override fun write(file: File): Boolean {
        val success = writer?.write(file) ?: false
        // Recorded even when the write fails or the writer is null; a missing file reads as 0.
        writtenSize = file.length()
        return success
    }

    fun getWrittenSize(): Long {
        return writtenSize
    }
}
