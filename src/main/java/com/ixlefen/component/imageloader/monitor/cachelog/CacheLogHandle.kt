/*
 * Singleton that routes Glide cache hits and writes to a journal under the app cache directory.
 * Before init, every call does nothing because the file is null.
 */
package com.ixlefen.component.imageloader.monitor.cachelog

import android.content.Context
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.DataCacheWriterWrapper
import com.ixlefen.component.imageloader.monitor.Reporter
import java.io.File
import org.json.JSONObject

object CacheLogHandle {
    private var context: Context? = null
    private var logFile: CacheLogFile? = null
    fun init(context: Context) {
        CacheLogHandle.context = context
        context?.let {
            val logDir = it.cacheDir.absolutePath + "/glidelog/reCacheLog"
            logFile = CacheLogFile(File(logDir, "cache_journal"))
        }
    }

    @Synchronized
    fun onCacheHit(key: Key?) {
        logFile?.updateTimestamp(key)
    }

    @Synchronized
    fun onDataWritten(key: Key?, dataCacheWriterWrapper: DataCacheWriterWrapper) {
        val cacheLine = logFile?.recordWrite(key, dataCacheWriterWrapper)
        // Reports only entries that have an access time, a write time and a size; bt is the access
        // time and et the write time.
        if (cacheLine != null && cacheLine.startTime > 0 && cacheLine.lastAccessTime > 0 && cacheLine.fileSize > 0) {
            val params = JSONObject()
            params.put("bt", cacheLine.lastAccessTime)
            params.put("et", cacheLine.startTime)
            params.put("fs", cacheLine.fileSize)
            params.put("stp", System.currentTimeMillis())
            Reporter.reportEvent("report_re_req", params, cacheLine.fileSize)
        }
        // Removal runs whether or not a report was sent, so a later write for the same key finds
        // no entry.
        logFile?.markRemoved(cacheLine)
    }
}
