/*
 * Downloads a remote image into a local PNG and uploads a chosen local image, reporting results
 * through LiveData or a callback. loadImage queues a short background task that calls
 * downloadImageFile. It then posts the resulting ImageItem, or null on any failure, to a fresh
 * LiveData it returns to the caller. uploadImage sends only the first item's file to CosManager
 * inside viewModelScope and passes the returned URL, or a failure, to the callback.
 */
package com.xx.reader.virtualcharacter.ui.create.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qq.reader.common.Init
import com.qq.reader.common.imagepicker.bean.ImageItem
import com.qq.reader.component.logger.Logger
import com.xx.reader.api.listener.CommonCallback
import com.xx.reader.common.constant.Constant
import com.ixlefen.baseutil.YWBitmapUtil
import com.ixlefen.baseutil.YWMd5FileUtil
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderShortTask
import com.ixlefen.dreamer.cosimpl.CosManager
import kotlinx.coroutines.launch
import java.io.File

class VCImageCropPreviewViewModel(application: Application) : AndroidViewModel(application) {

    private val logTag = VCImageCropPreviewViewModel::class.java.simpleName

    /**
     * 本地下载一个URL的文件
     */
    private fun downloadImageFile(url: String, requestConfig: RequestConfig?): ImageItem? {
        // The file name is the MD5 of the URL, so loading the same URL again writes to the same
        // path and replaces the earlier file.
        val filePath = Constant.uploadCharacterDir + YWMd5FileUtil.getStringMd5(url) + ".png"
        Logger.i(logTag, " getImageFileFromUrl url = $url", true)

        // The bitmap is returned directly rather than through a listener, which is why loadImage
        // calls this from a background task.
        val bitmap = YWImageLoader.loadBitmapWithConfig(Init.appContext, url, config = requestConfig)
        if (bitmap == null) {
            Logger.w(logTag, "bitmap is null", true)
            return null
        }
        val isSuccess = YWBitmapUtil.saveBitmapAsPng(bitmap, filePath, 100)

        if (!isSuccess) {
            Logger.w(logTag, "saveBitmap failed", true)
            return null
        }
        // Width and height come from the decoded bitmap, not from the saved file.
        return ImageItem(filePath, bitmap.width, bitmap.height)
    }

    /**
     * 异步加载图片
     */
    fun loadImage(url: String, requestConfig: RequestConfig? = null): MutableLiveData<ImageItem> {
        Logger.i(logTag, "loadImage $url", true)
        // Each call gets its own LiveData, which receives one value: the ImageItem, or null when
        // loading or saving failed.
        val imageItemMutableLiveData = MutableLiveData<ImageItem>()
        ReaderTaskHandler.getInstance().addTask(object : ReaderShortTask() {
            override fun run() {
                super.run()
                val imageItem = downloadImageFile(url = url, requestConfig = requestConfig)
                // postValue is used because this runs on a worker thread, where setValue would
                // throw.
                imageItemMutableLiveData.postValue(imageItem)
            }
        })
        return imageItemMutableLiveData
    }

    /**
     * 上传图片
     */
    fun uploadImage(context: Context, uploadImages: List<ImageItem>, callback: CommonCallback<String?>) {
        Logger.w(logTag, "uploadImage start", true)
        // An empty list fails at once with code 0, before any coroutine starts.
        if (uploadImages.isEmpty()) {
            callback.onFailed(0, "uploadImages is empty")
            return
        }
        // Only the first image is uploaded; any further items are ignored.
        val uploadImage = File(uploadImages[0].path)

        viewModelScope.launch {
            val text = uploadImage.extension
            val uploadPath = uploadImages[0].path
            // The extension, such as png for photo.png, is passed along with the full path.
            val resultUrl = CosManager.uploadToCos(context, 0, text, uploadPath)
            // A non-null URL reports success and leaves the coroutine; null falls through to the
            // failure callback, also with code 0.
            resultUrl?.run {
                callback.onSuccess(resultUrl)
                return@launch
            }
            callback.onFailed(0, "上传失败")
        }
    }
}
