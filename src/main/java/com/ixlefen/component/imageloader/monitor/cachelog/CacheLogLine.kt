/*
 * Holds one journal record and converts it to and from a line of six space-separated fields.
 */
package com.ixlefen.component.imageloader.monitor.cachelog

class CacheLogLine {
    /**
     * 时间戳
     */
    var timestamp: Long = 0
        /**
         * Set only by parse, so a record that was never parsed keeps 0.
         */
        private set
    /**
     * 开始时间
     */
    var lastAccessTime: Long = 0
    /**
     * 结束时间，会在cache写入的时候赋值
     */
    var startTime: Long = 0
    /**
     * 文件大小，会在cache写入的时候赋值
     */
    var fileSize: Long = 0
    /**
     * 状态：RV有效，RT已移除
     */
    var status: String = STATUS_VALID
    /**
     * cache的key
     */
    var key: String = ""
        private set
    private val separator = " "

    fun parse(lineOfFile: String) {
        val split = lineOfFile.split(separator)
        // Lines without exactly six fields leave every field at its default, so a key containing a
        // space cannot round-trip.
        if (split.size == 6) {
            status = split[0]
            key = split[1]
            // A non-numeric field throws here after status and key are already set.
            timestamp = split[2].toLong()
            lastAccessTime = split[3].toLong()
            startTime = split[4].toLong()
            fileSize = split[5].toLong()
        }
    }

    fun serialize(): String {
        val line = StringBuilder()
        line.append(status).append(separator)
            .append(key).append(separator)
            .append(timestamp).append(separator)
            .append(lastAccessTime).append(separator)
            .append(startTime).append(separator)
            .append(fileSize)
        return line.toString()
    }

    companion object {
        const val STATUS_VALID = "RV"
        const val STATUS_REMOVED = "RT"
    }
}
