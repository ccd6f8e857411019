/*
 * Downloads a URL to a file through one shared OkHttpClient and can unzip archives into a folder.
 * downloadFile checks its inputs and refuses a URL already held in pendingCalls, then
 * realStartDownload builds the Call, registers it, and runs it on an IO coroutine. Data is
 * streamed to the file in 4 KB chunks, and progress, success and failure are posted to the
 * listener on the main dispatcher. The finally block removes the URL from pendingCalls, so the
 * same URL can be downloaded again once a run ends.
 */
package com.ixlefen.dreamer.common.utils

import com.qq.reader.component.logger.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.zip.ZipInputStream
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object SimpleFileDownloader {

    /**
     * One client instance is shared by every download made through this object.
     */
    private val client = OkHttpClient()

    /**
     * 正在下载的链接集合
     * Key：url
     * Value：Call
     */
    private val pendingCalls: MutableMap<String, Call> = HashMap()

    /**
     * Returns true when the whole archive was read, or false after any exception, in which case
     * files already written are left on disk.
     */
    @JvmStatic
    fun unzip(destinationPath: String, zipFile: File): Boolean {
        return try {
            val buf = ByteArray(1024)
            val zipInputStream = ZipInputStream(FileInputStream(zipFile))
            zipInputStream.use {
                // The trailing separator stops a sibling folder such as "dest2" from passing the
                // prefix test for "dest".
                val destinationRoot = File(destinationPath).canonicalPath + File.separator
                var entry = zipInputStream.nextEntry
                while (entry != null) {
                    val outputFile = File(destinationPath, entry.name)
                    // 跳过解压后会落到目标目录之外的条目
                    if (!outputFile.canonicalPath.startsWith(destinationRoot)) {
                        entry = zipInputStream.nextEntry
                        continue
                    }
                    if (!entry.isDirectory) {
                        val parentFolder = outputFile.parentFile
                        if (parentFolder != null && !parentFolder.exists()) {
                            parentFolder.mkdirs()
                        }
                        val fos = FileOutputStream(outputFile)
                        fos.use {
                            var len: Int
                            // The loop copies the current entry's bytes until read returns 0 or
                            // less, which marks the end of that entry.
                            while (zipInputStream.read(buf).also {
                                    len = it
                                } > 0) {
                                fos.write(buf, 0, len)
                            }
                        }
                    } else {
                        outputFile.mkdirs()
                    }
                    entry = zipInputStream.nextEntry
                }
                zipInputStream.closeEntry()
                zipInputStream.close()
            }
            true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Checks input before starting. An empty URL, a null file, or a URL already downloading
     * triggers onFailure with code -1 on the caller's thread.
     */
    fun downloadFile(
        url: String?,
        file: File?,
        postProgress: Boolean,
        listener: DownloadProgressListener?
    ) {
        if (url.isNullOrEmpty()) {
            listener?.onFailure(-1, "下载链接为null")
            return
        }
        if (file == null) {
            listener?.onFailure(-1, "文件名为null")
            return
        }
        // 判断当前url是否正在下载，如果已经在下载的话回调失败
        synchronized(pendingCalls) {
            // Every access to the map is inside a lock on the map itself, because downloads finish
            // on IO threads.
            if (pendingCalls.containsKey(url)) {
                listener?.onFailure(-1, "正在下载中")
                return
            }
        }
        Logger.i(
            "SimpleFileDownloader",
            "downFile: url = $url saveFile = $file"
        )
        realStartDownload(url, file, postProgress, listener)
    }

    private fun realStartDownload(
        url: String,
        saveFile: File,
        postProgress: Boolean,
        listener: DownloadProgressListener?
    ) {
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, which is
        // reported before anything is registered.
        val call = try {
            val request = Request.Builder().url(url).build()
            client.newCall(request)
        } catch (e: IllegalArgumentException) {
            listener?.onFailure(-1, e.message ?: "下载链接无效")
            return
        }
        synchronized(pendingCalls) {
            // Registered before the coroutine starts, so a second downloadFile call for this URL
            // is refused until the finally block removes it.
            pendingCalls[url] = call
        }
        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            var fos: FileOutputStream? = null
            try {
                Logger.i("SimpleFileDownloader", "开始下载: url = $url")
                response = call.execute()
                if (!response.isSuccessful) {
                    val code = response.code
                    val message = response.message
                    withContext(Dispatchers.Main) {
                        Logger.i("SimpleFileDownloader", "realStartDownload: 下载失败")
                        listener?.onFailure(code, message)
                    }
                    return@launch
                }

                // A missing body gives 0, and an unknown length gives -1 from OkHttp; in both
                // cases progress updates are skipped.
                val contentLength = response.body?.contentLength() ?: 0L

                fos = FileOutputStream(saveFile)
                val inputStream = response.body?.byteStream()
                val buffer = ByteArray(4096)
                var bytesRead: Int
                var totalBytesRead = 0L
                // With no body stream, bytesRead becomes -1 and the loop ends at once, leaving an
                // empty file that is still reported as a success.
                while ((inputStream?.read(buffer).also {
                        bytesRead = it ?: -1
                    }) != -1) {
                    fos.write(buffer, 0, bytesRead)
                    if (postProgress && contentLength > 0) {
                        totalBytesRead += bytesRead
                        // Example: 4096 bytes read of 10000 gives (4096 * 100) / 10000 = 40;
                        // multiplying before dividing avoids integer truncation to 0.
                        val progress = ((totalBytesRead * 100) / contentLength).toInt()
                        // One switch to the main dispatcher per 4 KB chunk, so the same percentage
                        // can be posted several times.
                        withContext(Dispatchers.Main) {
                            listener?.onProgress(progress)
                        }
                    }
                }
                fos.flush()
                fos.close()
                withContext(Dispatchers.Main) {
                    Logger.i("SimpleFileDownloader", "realStartDownload: 下载完成")
                    listener?.onSuccess(saveFile)
                }
            } catch (e: IOException) {
                // A non-null fos means the file was opened, so the partly written file is deleted
                // on an I/O error.
                if (fos != null) {
                    saveFile.delete()
                }
                withContext(Dispatchers.Main) {
                    Logger.i("SimpleFileDownloader", "realStartDownload: 下载失败")
                    listener?.onFailure(-1, e.message ?: "网络异常，下载失败")
                }
            } finally {
                // Closes the stream on the early failure and exception paths; after a normal
                // finish it is already closed.
                fos?.close()
                response?.body?.close()
                synchronized(pendingCalls) {
                    pendingCalls.remove(url)
                }
            }
        }
    }

    /**
     * Callbacks from the download coroutine run on Dispatchers.Main, and progress is reported as a
     * whole percent from 0 to 100.
     */
    interface DownloadProgressListener {

        fun onSuccess(file: File)

        fun onFailure(code: Int, message: String?)

        fun onProgress(progress: Int)
    }
}
