/*
 * Turns a list of bubble models into usable skins. checkBubbleInfo derives a folder name for each
 * bubble, stores the model in a concurrent map, and then reads the unzipped folder, downloading
 * and unzipping the zip first when the folder is missing. Reading config.json runs on background
 * coroutines, picks the day or night resource folder by the current dark mode, and writes the
 * parsed config and sorted PNG list onto the same BubbleInfo. A change event follows a read when
 * requested, and always follows a download.
 */
package com.ixlefen.dreamer.bubble

import android.content.Context
import com.qq.reader.component.logger.Logger
import com.xx.reader.api.bean.bubble.BubbleConfigJson
import com.xx.reader.api.bean.bubble.BubbleInfo
import com.xx.reader.api.listener.CommonCallback
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.ext.toObject
import com.ixlefen.baseutil.livedatabus.LiveDataBus
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.common.utils.SimpleFileDownloader
import java.io.File
import java.io.FilenameFilter
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BubbleMemoryUtil {

    /**
     * key：唯一标识，格式为 bubbleId_md5(bubbleId_zipUrl)
     * value：[com.xx.reader.api.bean.bubble.BubbleInfo]，气泡model类，包含了气泡配置文件夹的下载地址等信息
     */
    private val bubbleInfoMap = ConcurrentHashMap<String, BubbleInfo>()

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first, and the added
     * separator keeps a base of /x/bubbles from matching /x/bubbles2. The base itself counts as
     * inside, and a canonicalisation error counts as outside.
     */
    private fun isInsideDir(baseDir: File, target: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath
            val targetPath = target.canonicalPath
            targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * 添加单条气泡相关信息，如气泡id，下载地址等。
     *
     * @param uniqueName 配置文件夹的唯一名字
     * @param bubbleInfo 气泡model类
     */
    @JvmStatic
    fun addBubbleInfo(uniqueName: String, bubbleInfo: BubbleInfo) {
        // The write runs asynchronously, so the entry may be absent right after this returns; a
        // later call with the same name replaces the model.
        GlobalScope.launch(Dispatchers.Default) {
            bubbleInfoMap[uniqueName] = bubbleInfo
        }
    }

    /**
     * 读取json文件
     *
     * @param file 待读取的文件
     * @param callback 回调
     */
    @JvmStatic
    fun readJsonFromFile(file: File, callback: CommonCallback<BubbleConfigJson>) {
        // onSuccess runs on a Default-dispatcher thread, not the main thread. Any read error
        // becomes empty content, whatever the parser returns is passed on, and onFailed is never
        // called here.
        GlobalScope.launch(Dispatchers.Default) {
            val content = try {
                withContext(Dispatchers.IO) {
                    file.readText()
                }
            } catch (e: Exception) {
                ""
            }
            val obj = content.toObject(BubbleConfigJson::class.java)
            callback.onSuccess(obj)
        }
    }

    /**
     * 读取气泡配置文件信息
     * @param file 气泡配置文件夹
     * @param info 气泡信息 model
     * @param notifyChanged 是否通知气泡变化了
     */
    private fun readBubbleConfig(file: File, info: BubbleInfo, notifyChanged: Boolean = false) {
        readJsonFromFile(
            File(file, "config.json"),
            object : CommonCallback<BubbleConfigJson> {
                override fun onSuccess(json: BubbleConfigJson?) {
                    // 读取气泡皮肤文件
                    json?.let {
                        val isNight = DarkModeManager.isDarkMode()
                        val theme = if (isNight) {
                            it.resource?.night
                        } else {
                            it.resource?.day
                        }
                        // The theme is chosen when the read finishes, so a later dark-mode switch
                        // needs another read to take effect.
                        theme?.let { t ->
                            val dirName = t.dirName ?: ""
                            if (dirName.isNotEmpty()) {
                                val pngFile = File(file, dirName)
                                // dirName comes from the config, so it is used only when it
                                // resolves inside this bubble's folder.
                                if (isInsideDir(file, pngFile) && pngFile.exists()) {
                                    // Only .png entries are kept, sorted by name as strings, so
                                    // 10.png comes before 2.png; if none match, pngFileList keeps
                                    // its earlier value.
                                    pngFile.listFiles(FilenameFilter { _, name ->
                                        name?.endsWith(".png") ?: false
                                    })?.takeIf { l ->
                                        l.isNotEmpty()
                                    }?.sortedBy { f ->
                                        f.name
                                    }?.let { list ->
                                        info.pngFileList = list
                                    }
                                }
                            }
                        }

                        Logger.i("BubbleMemoryUtil", "readBubbleConfig onSuccess: $json", true)
                        info.configJson = json
                        if (notifyChanged) {
                            LiveDataBus.getInstance().with("event_bubble_changed", Boolean::class.java).postValue(true)
                        }
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                }
            }
        )
    }

    /**
     * 必传参数：context,context用于获取气泡文件存储地址
     * [bubbleList] 气泡列表，会拿到列表中的数据
     * 可选参数，默认是false，[notifyChanged]气泡文件更新时，是否通知气泡更换了
     */
    fun checkBubbleInfo(context: Context?, bubbleList: List<BubbleInfo>?, notifyChanged: Boolean = false) {
        if (context == null) {
            Logger.i("BubbleMemoryUtil", "checkBubbleInfo context is null", true)
            return
        }
        if (bubbleList.isNullOrEmpty()) {
            Logger.i("BubbleMemoryUtil", "checkBubbleInfo bubbleList is null or empty", true)
            return
        }
        // Each entry is handled on its own: one with a missing id or URL is skipped and the rest
        // still run.
        bubbleList.forEach { info ->
            val bubbleId = info.id ?: ""
            val zipUrl = info.zipUrl ?: ""
            Logger.i("BubbleMemoryUtil", "checkBubbleInfo bubbleId = $bubbleId zipUrl = $zipUrl", true)
            if (bubbleId.isEmpty() || zipUrl.isEmpty()) {
                Logger.i(
                    "BubbleMemoryUtil",
                    "checkBubbleInfo  bubbleId = $bubbleId zipUrl = $zipUrl bubbleId or zipUrl is empty",
                    true
                )
                return@forEach
            }
            // The URL is part of the hash, so a new zipUrl for the same id gives a new folder; for
            // example, id 42 with URL u gives 42_ followed by the md5 of "42_u".
            val md5Str = "${bubbleId}_${zipUrl}"
            val uniqueName = "${bubbleId}_${YWCommonUtil.md5(md5Str)}"
            Logger.i("BubbleMemoryUtil", "checkBubbleInfo uniqueName = $uniqueName", true)
            if (uniqueName.isEmpty()) {
                return@forEach
            }
            val file = BubbleFileUtil.getBubbleFile(context, uniqueName)
            val bubbleDir = BubbleFileUtil.getBubbleDir(context)
            // Rejects names that resolve to the bubbles folder itself or outside it, since
            // isInsideDir accepts the base path.
            if (file == bubbleDir || !isInsideDir(bubbleDir, file)) {
                Logger.i("BubbleMemoryUtil", "checkBubbleInfo uniqueName = $uniqueName is not a valid name", true)
                return@forEach
            }
            // The model is registered before any download, so it is stored even while its files
            // are still missing.
            addBubbleInfo(uniqueName, info)
            // An existing folder is taken as already unzipped; its contents are not checked.
            if (file.exists()) {
                Logger.i("BubbleMemoryUtil", "checkBubbleInfo unzippedFiles exists", true)
                readBubbleConfig(file, info, notifyChanged)
            } else {
                val saveFile = BubbleFileUtil.getBubbleFile(context, uniqueName + ".zip")
                SimpleFileDownloader.downloadFile(
                    info.zipUrl,
                    saveFile,
                    true,
                    object : SimpleFileDownloader.DownloadProgressListener {
                        override fun onSuccess(saveFile: File) {
                            Logger.i("BubbleMemoryUtil", "onSuccess saveFile = ${saveFile.absolutePath}")
                            // The zip is deleted and the config read whatever unzip returned; its
                            // message is only logged.
                            val msg = SimpleFileDownloader.unzip(file.absolutePath, saveFile)
                            saveFile.delete()
                            // The change event is posted once the config has been read after a
                            // download, whatever notifyChanged was.
                            readBubbleConfig(file, info, true)
                            Logger.i("BubbleMemoryUtil", "onSuccess 解压文件 = $msg", true)
                        }

                        override fun onProgress(progress: Int) {
                            Logger.i("BubbleMemoryUtil", "onProgress progress = $progress")
                        }

                        // Failure only logs and creates no folder, so the next check for this
                        // bubble tries the download again.
                        override fun onFailure(code: Int, errorMessage: String?) {
                            Logger.i("BubbleMemoryUtil", "onFailure code = $code errorMessage = $errorMessage", true)
                        }

                    }
                )
            }
        }
    }

    /**
     * 根据气泡id获取气泡信息 model
     */
    fun getBubbleInfo(bubbleId: String?): BubbleInfo? {
        // Null or empty input returns null without touching the map.
        if (bubbleId.isNullOrEmpty()) {
            return null
        }
        return bubbleInfoMap[bubbleId]
    }
}
