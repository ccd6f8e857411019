/*
 * Downloads a chat-record zip archive, checks its MD5, unpacks it into app-private storage and
 * reports completion to the server, and also offers size-formatting helpers for progress display.
 * startTransfer first logs out of the IM SDK if needed. realStartTransfer then streams the file
 * with OkHttp, and checkFileAndUnzip verifies and extracts it before queuing the report task.
 * Results flow back through DownloadProgressListener. callMap holds in-flight calls keyed by URL,
 * so a second transfer for the same URL is rejected until the first ends. getDownloadInfo fetches
 * the ChatRecordDownloadInfo whose filePath and md5 feed startTransfer.
 */
package com.xx.reader.virtualcharacter.ui.transfer

import android.content.Context
import android.text.TextUtils
import com.qq.reader.component.logger.Logger
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.xx.reader.api.listener.CommonCallback
import com.xx.reader.appconfig.Debug
import com.ixlefen.baseutil.ext.parseCode
import com.ixlefen.baseutil.ext.parseData
import com.ixlefen.baseutil.ext.parseMsg
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.HashMap
import java.util.zip.ZipInputStream
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object TransferUtil {

    /**
     * Callbacks for one transfer. onError receives -2 when the checksum does not match and -1 for
     * every other failure. onStart is sent only after the URL and duplicate checks pass.
     */
    interface DownloadProgressListener {
        /**
         * finished is true only when the byte count equals the reported content length; OkHttp
         * reports -1 for an unknown length, in which case it stays false.
         */
        fun onProgress(downloaded: Long, total: Long, finished: Boolean)

        fun onStart()

        /**
         * Fires after extraction and a server report answered with code 0, not merely after the
         * download.
         */
        fun onSuccess()

        fun onError(errorCode: Int, errorMsg: String?)
    }

    /**
     * One shared client serves every download, so OkHttp can reuse its connections and threads.
     */
    private val okHttpClient = OkHttpClient()

    /**
     * URLs of downloads in flight. An entry is added when the call is created and removed on
     * failure or at the end of onResponse.
     */
    private val callMap = HashMap<String?, Call>()

    /**
     * Hex-encodes the string's bytes in lowercase, two digits per byte, e.g. "ab" becomes "6162".
     * Used to turn the user id into a directory name made only of hex digits.
     */
    private fun stringToBase16(string: String): String {
        return string.toByteArray().joinToString("") { "%02x".format(it) }
    }

    /**
     * Extracts every entry flat into destinationPath. Only the part after the last '/' is kept, so
     * "a/b/c.txt" lands at destinationPath/c.txt, and same-named files from different folders
     * overwrite each other. Returns false after printing the stack trace if any read or write
     * throws.
     */
    @JvmStatic
    fun unzipFile(destinationPath: String, zipFile: File): Boolean {
        return try {
            val buffer = ByteArray(1024)
            val zis = ZipInputStream(zipFile.inputStream())

            var zipEntry = zis.nextEntry
            while (zipEntry != null) {
                val originName = zipEntry.name
                val shortName = originName.substring(originName.lastIndexOf("/") + 1)
                Logger.i(TAG, "unzipFile: zipEntry = $originName shortName = $shortName")
                val newFile = File(destinationPath, shortName)
                if (!zipEntry.isDirectory) {
                    val parent = newFile.parentFile
                    parent?.mkdirs()

                    val fos = newFile.outputStream()
                    var length: Int
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // that entry.
                    while (zis.read(buffer).also { length = it } > 0) {
                        fos.write(buffer, 0, length)
                    }
                    fos.close()
                } else {
                    newFile.mkdirs()
                }
                zipEntry = zis.nextEntry
            }
            zis.closeEntry()
            zis.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * Streams the file in 8 KB chunks, so a large archive is never held in memory whole, and
     * returns 32 lowercase hex characters. Read errors propagate as IOException.
     */
    @Throws(IOException::class)
    private fun calculateMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { fis ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
        }

        val bytes: ByteArray = digest.digest()
        val sb = StringBuilder()
        for (b in bytes) {
            // %02x keeps leading zeros, so byte 0x0a becomes "0a" rather than "a".
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }

    /**
     * Runs on the OkHttp callback thread after the zip is fully written. It reports success only
     * once the server report returns code 0.
     */
    private fun checkFileAndUnzip(
        context: Context,
        md5: String?,
        unzipDir: String,
        zipPath: String,
        listener: com.xx.reader.virtualcharacter.ui.transfer.TransferUtil.DownloadProgressListener
    ) {
        val unzipDirFile = File(unzipDir)
        // The old extraction folder is removed first, so files from an earlier transfer cannot mix
        // with the new ones.
        if (unzipDirFile.exists()) {
            Logger.i(TAG, "聊天记录文件夹存在，删除 checkFileAndUnzip: delete file = $unzipDir")
            unzipDirFile.deleteRecursively()
        }

        val zipFile = File(zipPath)
        val zipMd5 = calculateMd5(zipFile)
        Logger.i(TAG, "checkFileAndUnzip: zipMd5 = $zipMd5，md5 = $md5")
        // This is an exact string comparison, so the server md5 must be lowercase hex to match. On
        // a mismatch the zip is deleted and -2 is reported.
        if (zipMd5 != md5) {
            zipFile.delete()
            listener.onError(-2, "迁移文件已损坏，请前往示例阅读重新备份")
            return
        }

        val unzipSuccess = unzipFile(unzipDir, zipFile)
        if (unzipSuccess) {
            // The report is queued asynchronously, so this method returns before onSuccess or
            // onError arrives.
            ReaderTaskHandler.getInstance()
                .addTask(
                    ReportGetChatRecordTask(object : ReaderJSONNetTaskListener {
                        override fun onConnectionError(
                            task: ReaderProtocolTask?,
                            e: java.lang.Exception?
                        ) {
                            listener.onError(-1, "上报服务端接口失败${e?.message}")
                        }

                        override fun onConnectionRecieveData(
                            task: ReaderProtocolTask?,
                            data: String?,
                            version: Long
                        ) {
                            if (parseCode(data) == 0) {
                                listener.onSuccess()
                            } else {
                                listener.onError(-1, "上报服务端接口失败，code ！=0")
                            }
                        }
                    })
                )
        } else {
            listener.onError(-1, "unzipFile failed")
        }
    }

    /**
     * Validates the URL and refuses a second download of the same URL. It then streams the zip to
     * disk and hands it to checkFileAndUnzip.
     */
    private fun realStartTransfer(
        context: Context,
        downloadInfo: ChatRecordDownloadInfo,
        listener: com.xx.reader.virtualcharacter.ui.transfer.TransferUtil.DownloadProgressListener
    ) {
        val md5 = downloadInfo.md5.orEmpty()
        val url = downloadInfo.filePath
        if (TextUtils.isEmpty(url)) {
            listener.onError(-1, "下载链接为null")
            return
        }
        // The entry for this URL is dropped only when the earlier call ends, either in onFailure
        // or in the finally block of onResponse.
        if (callMap.containsKey(url)) {
            listener.onError(-1, "正在迁移过程中")
            return
        }
        listener.onStart()

        // The app id depends on the debug level and becomes the prefix of the extraction folder
        // name.
        val sdkAppId = when (Debug.level) {
            1 -> "YOUR_SDK_APP_ID_1"
            2 -> "YOUR_SDK_APP_ID_2"
            3 -> "YOUR_SDK_APP_ID_3"
            else -> ""
        }

        val userId = LoginManager.getCurrentUser().userId
        // Requires a logged-in user with a non-null id; otherwise the !! throws.
        val base16userId = stringToBase16(userId!!)
        Logger.i(TAG, "startTransfer:  sdkAppId = $sdkAppId userId = $userId base16 = $base16userId")
        // The folder is <filesDir>/<sdkAppId>_<hex user id>, and the zip sits beside it with
        // ".zip" appended. For example, app id "X" and user "ab" give X_6162 and X_6162.zip.
        val unzipDir = context.filesDir.path + File.separator  + "${sdkAppId}_$base16userId"
        val zipPath = "$unzipDir.zip"
        val file = File(zipPath)
        // A leftover zip from an earlier attempt is deleted before downloading.
        if (file.exists()) {
            file.delete()
        }

        val request = Request.Builder()
            .url(url!!)
            .build()

        // The call is registered in callMap before enqueue, so the duplicate check sees it at
        // once. OkHttp runs both callbacks on a background thread, so listeners are not called on
        // the main thread.
        okHttpClient.newCall(request).also { callMap[url] = it }.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callMap.remove(url)
                listener.onError(-1, e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                var fos: FileOutputStream? = null
                try {
                    val body = response.body
                    if (body != null) {
                        val inputStream = body.byteStream()
                        val contentLength = body.contentLength()

                        val buffer = ByteArray(4096)
                        var downloadedBytes: Long = 0
                        var bytesRead: Int
                        fos = FileOutputStream(zipPath)

                        // Progress is reported after every read, and each read returns at most
                        // 4096 bytes. downloadedBytes accumulates across reads until it reaches
                        // the full body length.
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            fos.write(buffer, 0, bytesRead)
                            downloadedBytes += bytesRead
                            // Report progress
                            listener.onProgress(
                                downloadedBytes,
                                contentLength,
                                downloadedBytes == contentLength
                            )
                        }

                        // The stream is closed before verification, so calculateMd5 reads the
                        // complete file.
                        fos.flush()
                        fos.close()

                        // Runs synchronously here, so the callMap entry stays until the checksum
                        // check and extraction are done. An IOException from the MD5 step is
                        // caught below and reported as -1.
                        checkFileAndUnzip(context, md5, unzipDir, zipPath, listener)

                    } else {
                        listener.onError(-1, "Response body is null")
                    }
                } catch (e: IOException) {
                    listener.onError(-1, e.message)
                } finally {
                    // Releases the response and the callMap entry whether the download succeeded,
                    // threw or had no body.
                    fos?.close()
                    response.close()
                    callMap.remove(url)
                }
            }
        })
    }


    /**
     * Public entry point. If the IM SDK is logged in, it is logged out first, and the download
     * starts only after logout succeeds. A logout failure ends the transfer with -1.
     */
    fun startTransfer(
        context: Context,
        downloadInfo: ChatRecordDownloadInfo,
        listener: com.xx.reader.virtualcharacter.ui.transfer.TransferUtil.DownloadProgressListener
    ) {
        Logger.i(TAG, "startTransfer")
        if (TUILogin.isUserLogined()) {
            TUILogin.logout(object : TUICallback() {
                override fun onError(i: Int, s: String?) {
                    Logger.i(TAG, "迁移开始，退出IM SDK 失败$s")
                    listener.onError(-1, "退出IM SDK 失败$s")
                }

                override fun onSuccess() {
                    Logger.i(TAG, "迁移开始，退出IM SDK 成功")
                    realStartTransfer(context, downloadInfo, listener)
                }
            })
        } else {
            Logger.i(TAG, "IM SDK 没有登录，直接迁移.")
            realStartTransfer(context, downloadInfo, listener)
        }
    }

    /**
     * Queues a request for the download URL, md5 and size. Code 0 parses the data into
     * ChatRecordDownloadInfo; any other code passes the server code and message to onFailed.
     */
    fun getDownloadInfo(callback: CommonCallback<ChatRecordDownloadInfo>) {
        ReaderTaskHandler.getInstance()
            .addTask(
                GetChatRecordUrlTask(object : ReaderJSONNetTaskListener {
                    override fun onConnectionError(
                        task: ReaderProtocolTask?,
                        e: java.lang.Exception
                    ) {
                        Logger.i(TAG, "getDownloadInfo: onConnectionError = ${e.message}")
                        callback.onFailed(-1, e.message.orEmpty())
                    }

                    override fun onConnectionRecieveData(
                        task: ReaderProtocolTask?,
                        data: String?,
                        version: Long
                    ) {
                        val code = parseCode(data)
                        if (code == 0) {
                            val info = parseData(data, ChatRecordDownloadInfo::class.java)
                            Logger.i(TAG, "getDownloadInfo: info = $info")
                            callback.onSuccess(info)
                        } else {
                            val msg = parseMsg(data)
                            callback.onFailed(code, msg.orEmpty())
                        }
                    }
                })
            )
    }

    /**
     * Picks the unit from total alone and applies it to both values, rounding half up to two
     * decimals (setScale mode 4). For example, 512 of 2048 bytes gives "0.50/2.00KB", while a
     * total under 1024 prints the raw doubles, such as "512.0/800.0Byte".
     */
    fun formatProgress(progress: Double, total: Double): String {
        val unit = 1024.0
        val progressKb = progress / unit
        val totalKb = total / unit
        if (totalKb < 1.0) {
            return "$progress/${total}Byte"
        }
        val progressMb = progressKb / unit
        val totalMb = totalKb / unit
        if (totalMb < 1.0) {
            // The values pass through toString, so BigDecimal starts from the double's short
            // decimal form rather than its exact binary value.
            return BigDecimal(progressKb.toString()).setScale(2, 4).toPlainString() + "/" +
                BigDecimal(totalKb.toString()).setScale(2, 4).toPlainString() + "KB"
        }
        val progressGb = progressMb / unit
        val totalGb = totalMb / unit
        if (totalGb < 1.0) {
            return BigDecimal(progressMb.toString()).setScale(2, 4).toPlainString() + "/" +
                BigDecimal(totalMb.toString()).setScale(2, 4).toPlainString() + "MB"
        }
        val progressTb = progressGb / unit
        val totalTb = totalGb / unit
        if (totalTb < 1.0) {
            return BigDecimal(progressGb.toString()).setScale(2, 4).toPlainString() + "/" +
                BigDecimal(totalGb.toString()).setScale(2, 4).toPlainString() + "GB"
        }
        // Here the doubles go straight into BigDecimal, which takes their exact binary value
        // before rounding to two places.
        return BigDecimal(progressTb).setScale(2, 4).toPlainString() + "/" +
            BigDecimal(totalTb).setScale(2, 4).toPlainString() + "TB"
    }

    /**
     * Uses the same unit ladder as formatProgress for a single value. For example, 1536 gives
     * "1.50KB" and 3 * 1024 * 1024 gives "3.00MB".
     */
    fun formatSize(size: Double): String {
        val unit = 1024.0
        val kbSize = size / unit
        if (kbSize < 1.0) {
            return "${size}Byte"
        }
        val mbSize = kbSize / unit
        if (mbSize < 1.0) {
            return BigDecimal(kbSize.toString()).setScale(2, 4).toPlainString() + "KB"
        }
        val gbSize = mbSize / unit
        if (gbSize < 1.0) {
            return BigDecimal(mbSize.toString()).setScale(2, 4).toPlainString() + "MB"
        }
        val tbSize = gbSize / unit
        if (tbSize < 1.0) {
            return BigDecimal(gbSize.toString()).setScale(2, 4).toPlainString() + "GB"
        }
        return BigDecimal(tbSize).setScale(2, 4).toPlainString() + "TB"
    }

    private const val TAG = "TransferUtil"

}
