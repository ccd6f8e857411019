package com.ixlefen.dreamer.bubble

import android.content.Context

import androidx.annotation.MainThread

import com.qq.reader.component.logger.Logger
import com.xx.reader.api.bean.bubble.BubbleInfo
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.dreamer.bubble.net.ApiInterface
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.common.utils.SimpleFileDownloader

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The id list sent to the server comes from the file names already in the bubble directory. Only
 * the missing or changed packages are downloaded.
 */
class CheckPreDownloadInfosUtil {

    companion object {

        private val TAG = "CheckPreDownloadInfosUt"

        /**
         * Stops a second check from starting while one is running. Every exit path of the
         * coroutine sets it back to false so that a later call can run again.
         */
        private var downloading: Boolean = false

        @MainThread
        fun getPreDownloadInfos(context: Context?) {
            context ?: return
            if (downloading) {
                return
            }
            downloading = true
            GlobalScope.launch(Dispatchers.IO) {
                val bubbleDir = BubbleFileUtil.getBubbleDir(context)
                val files = if (bubbleDir.exists()) bubbleDir.listFiles() else null
                val dressIds = mutableListOf<String>()
                files?.forEach {
                    Logger.i(TAG, "name = ${it.name}", true)
                    // Files are named "<id>_<hash>", as built further down. The part before the
                    // first "_" is the id, so a name without "_" is taken whole.
                    val dressId = it.name.substringBefore("_")
                    if (dressId.isNotEmpty()) {
                        dressIds.add(dressId)
                    }
                }
                // With no local files, an empty string is sent.
                val dressIdsStr = dressIds.joinToString(",")
                Logger.i(TAG, "dressIds = $dressIdsStr")
                val result = try {
                    RetrofitFactory.getRetrofit()
                            .create(ApiInterface::class.java)
                            .getPreDownloadInfos(dressIdsStr)
                } catch (e: Exception) {
                    Logger.i(TAG, "error = ${e.message}", true)
                    null
                }
                // A failed request gives null here. The flag is cleared so that the next call can
                // retry.
                result ?: run {
                    downloading = false
                    return@launch
                }
                if (result.isSuccess) {
                    val list = result.data?.list
                    val downloadInfos = mutableListOf<BubbleInfo>()
                    list?.forEach {
                        if (it.id.isNullOrEmpty() || it.zipUrl.isNullOrEmpty()) {
                            return@forEach
                        }
                        // The hash covers both id and zipUrl. A new zipUrl for the same id gives a
                        // new name, so the package is fetched again.
                        val dressId = "${it.id}_${YWCommonUtil.md5("${it.id}_${it.zipUrl}")}"
                        dressId.takeIf { !it.isNullOrEmpty() }?.apply {
                            if (BubbleFileUtil.getBubbleFile(context, dressId).exists()) {
                                return@forEach
                            }
                            downloadInfos.add(it)
                        }
                    }
                    if (downloadInfos.isNotEmpty()) {
                        downloadInfos.forEach { info ->
                            val dressId = "${info.id}_${YWCommonUtil.md5("${info.id}_${info.zipUrl}")}"
                            dressId.takeIf { !it.isNullOrEmpty() }?.apply {
                                val file = BubbleFileUtil.getBubbleFile(context, dressId)
                                if (file.exists()) {
                                    return@forEach
                                }
                                // The zip goes to "<dressId>.zip". On success it is unpacked to
                                // the dressId path and then deleted, so only unpacked content
                                // keeps the plain name.
                                val saveFile = BubbleFileUtil.getBubbleFile(context, dressId + ".zip")
                                SimpleFileDownloader.downloadFile(info.zipUrl, saveFile, true,
                                        object : SimpleFileDownloader.DownloadProgressListener {
                                            override fun onProgress(progress: Int) {
                                                Logger.i(TAG, "onProgress progress = $progress", true)
                                            }

                                            override fun onSuccess(saveFile: File) {
                                                Logger.i(TAG, "onSuccess saveFile = ${saveFile.absolutePath}", true)
                                                val file1 = file.absolutePath.let {
                                                    val unzip = SimpleFileDownloader.unzip(it, saveFile)
                                                    saveFile.delete()
                                                    unzip
                                                }
                                                Logger.i(TAG, "onSuccess 解压文件 = $file1", true)
                                            }

                                            override fun onFailure(code: Int, errorMessage: String?) {
                                                Logger.i(TAG, "onFailure code = $code errorMessage = $errorMessage", true)
                                            }
                                        })
                            }
                        }

                    }
                    // The flag is cleared once every download has been requested.
                    downloading = false

                } else {
                    Logger.i(TAG, "error = ${result.msg}", true)
                    downloading = false

                }
            }
        }

    }

}
