/*
 * Keeps an append-only journal of disk cache entries, one CacheLogLine per line, plus a map of
 * live entries by cache key. Construction restores a missing journal from its backup, replays it
 * into the map, compacts it past 2000 lines, then opens an append writer. Callers look entries up
 * by the safe key of a Glide key, and markRemoved drops an entry and appends a removal line.
 */
package com.ixlefen.component.imageloader.monitor.cachelog

import android.os.SystemClock
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.DataCacheKeyWrapper
import com.bumptech.glide.load.engine.DataCacheWriterWrapper
import java.io.File
import java.io.FileReader
import java.io.FileWriter

/**
 * 缓存记录文件：journal格式，仅append的方式进行操作
 * 记录方式如下：
 * <status> <cacheKey> <timestamp> <lastAccessTime> <startTime> <fileSize>
 * 加载时丢弃超过7天的缓存行
 */
class CacheLogFile(private val journalFile: File) {
    /**
     * The map is insertion-ordered, so compaction writes entries in the order their keys were
     * first loaded.
     */
    private val lines: LinkedHashMap<String, CacheLogLine> = LinkedHashMap()
    private val backupFile: File
    private val tempFile: File

    @Volatile
    private var writer: FileWriter? = null

    init {
        val parentFile = journalFile.parentFile
        if (!parentFile.exists()) parentFile.mkdirs()

        backupFile = File(journalFile.absolutePath + ".bk")
        tempFile = File(journalFile.absolutePath + ".temp")
        if (!journalFile.exists()) {
            // A missing journal with a backup present means a compaction stopped after renaming
            // the journal away, so the backup is restored as the journal.
            if (backupFile.exists()) {
                backupFile.renameTo(journalFile)
            } else {
                journalFile.createNewFile()
            }
        }
        loadJournal(journalFile)
        // Opened in append mode, so removals are added as new lines and never rewrite old ones.
        // Opened after loading, because compaction may replace the journal file.
        writer = FileWriter(journalFile, true)
    }

    private fun loadJournal(file: File) {
        val t1 = SystemClock.elapsedRealtime()
        var lineNum = 0
        val fileReader = FileReader(file)
        try {
            fileReader.readLines().forEach { line ->
                lineNum++
                try {
                    // Each line has its own try, so a bad line is skipped. A line without six
                    // fields keeps timestamp 0 and fails the age check.
                    if (line.isNotEmpty()) {
                        val cacheLogLine = CacheLogLine()
                        cacheLogLine.parse(line)
                        // 失效大于7天
                        if (System.currentTimeMillis() - cacheLogLine.timestamp < 86400 * 7 * 1000) {
                            // A removal line deletes the key and a later valid line re-adds it, so
                            // the last line for each key wins.
                            if (cacheLogLine.status == CacheLogLine.STATUS_REMOVED) {
                                this@CacheLogFile.lines.remove(cacheLogLine.key)
                            } else {
                                this@CacheLogFile.lines[cacheLogLine.key] = cacheLogLine
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        } catch (e: Exception) {
        } finally {
            fileReader.close()
        }
        val t2 = SystemClock.elapsedRealtime()
        // The count includes blank, expired and removal lines, so a journal over 2000 lines is
        // rewritten with only the surviving entries.
        if (lineNum > 2000) {
            //压缩日志
            if (tempFile.exists()) tempFile.delete()
            tempFile.createNewFile()
            val tmpWriter = FileWriter(tempFile)
            try {
                for ((_, value) in lines) {
                    try {
                        tmpWriter.append(value.serialize()).appendLine()
                    } catch (ignored: Exception) {

                    }
                }
                tmpWriter.flush()
            } catch (ignored: Exception) {

            } finally {
                tmpWriter.close()
            }
            if (backupFile.exists()) backupFile.delete()
            if (file.exists()) file.renameTo(backupFile)
            if (file.exists()) file.delete()
            tempFile.renameTo(file)
            backupFile.delete()
        }
    }

    /**
     * Only the in-memory access time changes and nothing is appended. Keys without a cache key or
     * without an entry are ignored.
     */
    fun updateTimestamp(key: Key?) {
        val wrapper = DataCacheKeyWrapper(key)
        if (wrapper.hasCacheKey()) {
            val safeKey = wrapper.getSafeKey()
            val cacheLine = lines[safeKey]
            cacheLine?.lastAccessTime = System.currentTimeMillis()
        }
    }

    /**
     * Returns the live entry stamped with the current time and written size, or null if the key
     * has no entry.
     */
    fun recordWrite(key: Key?, dataCacheWriterWrapper: DataCacheWriterWrapper): CacheLogLine? {
        val wrapper = DataCacheKeyWrapper(key)
        var cacheLine: CacheLogLine? = null
        if (wrapper.hasCacheKey()) {
            val safeKey = wrapper.getSafeKey()
            cacheLine = lines[safeKey]
            if (cacheLine != null) {
                cacheLine.startTime = System.currentTimeMillis()
                cacheLine.fileSize = dataCacheWriterWrapper.getWrittenSize()
            }
        }
        return cacheLine
    }

    /**
     * Drops the entry from the map and appends it with status RT, flushing at once so the next
     * load removes the key.
     */
    @Synchronized
    fun markRemoved(line: CacheLogLine?) {
        val key = line?.key
        key?.let {
            lines.remove(it)
        }
        line?.let {
            it.status = CacheLogLine.STATUS_REMOVED
            try {
                writer?.append(it.serialize())?.appendLine()
                writer?.flush()
            } catch (ignored: Exception) {

            }
        }
    }


}
