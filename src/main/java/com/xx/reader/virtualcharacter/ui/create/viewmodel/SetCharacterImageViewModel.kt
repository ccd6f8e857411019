/*
 * Builds virtual-character creation data by queuing network tasks on ReaderTaskHandler and
 * publishing the outcomes through LiveData. Each JSON reply is parsed with Gson into a NetResult,
 * and a parse failure or a non-zero code is replaced by NetResult.error with code -1 before
 * posting, so observers only ever see a success or that error. Results are published with
 * postValue, which may be called from any thread. loadImageAndUploadCos chains several steps: a
 * background task loads a bitmap from a URL and saves it as a temporary PNG. It then calls
 * uploadImage, which uploads the file to COS in a coroutine and hands the uploaded path back, and
 * the outcome goes to uploadResult.
 */
package com.xx.reader.virtualcharacter.ui.create.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.Init
import com.qq.reader.common.imagepicker.bean.ImageItem
import com.qq.reader.component.logger.Logger
import com.xx.reader.common.constant.Constant
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.model.CharacterGenerationTextTask
import com.xx.reader.virtualcharacter.ui.create.model.GenerateImageTask
import com.xx.reader.virtualcharacter.ui.create.model.bean.GeneratedText
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageGenerateReq
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageGenerateResult
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImagePropWrapper
import com.xx.reader.virtualcharacter.ui.create.model.bean.TextType
import com.ixlefen.baseutil.YWBitmapUtil
import com.ixlefen.baseutil.YWNetUtil
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderShortTask
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.cosimpl.CosManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

class SetCharacterImageViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private val tag = SetCharacterImageViewModel::class.java.simpleName

    /**
     * 生成文本结果
     */
    val textResult: MutableLiveData<NetResult<GeneratedText>> = MutableLiveData()

    /**
     * 生成的图片结果
     */
    val imageResult: MutableLiveData<NetResult<ImageGenerateResult>> = MutableLiveData()

    /**
     * 上传到cos后的图片地址，失败时为null
     */
    val uploadResult: MutableLiveData<String?> = MutableLiveData()

    /**
     * 生成图片
     * @param req ImageGenerateReq 请求参数
     */
    fun generateImage(req: ImageGenerateReq?) {
        Logger.i(tag, "generateImageRequest req = $req", true)
        val generateImageTask =
            GenerateImageTask(req, object : ReaderJSONNetTaskListener {
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    Logger.i(tag, "generateImageTask onConnectionError e = $e")
                    imageResult.postValue(
                        NetResult.error(
                            -1,
                            Init.application.getString(R.string.net_error_toast)
                        )
                    )
                }

                override fun onConnectionRecieveData(
                    task: ReaderProtocolTask?,
                    data: String?,
                    length: Long
                ) {
                    Logger.i(tag, "generateImageTask onConnectionRecieveData str = $data")
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // a NetResult holding an ImageGenerateResult rather than untyped maps.
                    val type = object : TypeToken<NetResult<ImageGenerateResult>>() {}.type
                    var result: NetResult<ImageGenerateResult>? = null
                    // Malformed JSON is caught here and leaves result null. Gson also returns null
                    // for a null data string, so both cases fall into the error branch below.
                    try {
                        result = Gson().fromJson(data, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // A reply counts as success only with code 0 and a non-null imageList. For
                    // example, code 0 with data whose imageList is null still becomes error -1;
                    // the server msg is kept when present, otherwise the network-error string is
                    // used.
                    if (result == null || result.code != 0 || result.data?.imageList == null) {
                        result = NetResult.error(
                            -1,
                            if (result?.msg != null) result.msg else Init.application.getString(
                                R.string.net_error_toast
                            )
                        )
                    }

                    imageResult.postValue(result)
                }
            })
        ReaderTaskHandler.getInstance().addTask(generateImageTask)
    }


    /**
     * 生成文本
     * @param type 文本类型
     * @param sex 性别
     * @param extId id
     */
    fun generateText(type: TextType, sex: Int? = null, extId: String? = null) {
        Logger.i(tag, "generationText type: ${type.name} sex: $sex extId: $extId")
        val task = CharacterGenerationTextTask(type.value, sex, null, extId,
            object : ReaderJSONNetTaskListener {
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    textResult.postValue(
                        NetResult.error(
                            -1,
                            Init.application.getString(R.string.net_error_toast)
                        )
                    )
                }

                override fun onConnectionRecieveData(
                    task: ReaderProtocolTask?,
                    data: String?,
                    length: Long
                ) {
                    val type = object : TypeToken<NetResult<GeneratedText>>() {}.type
                    var result: NetResult<GeneratedText>? = null
                    try {
                        result = Gson().fromJson(data, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Unlike generateImage, there is no fallback text here, so a reply that failed
                    // to parse posts an error whose msg is null.
                    if (result == null || result.code != 0 || result.data == null) {
                        result = NetResult.error(-1, result?.msg)
                    }

                    textResult.postValue(result)
                }
            })
        ReaderTaskHandler.getInstance().addTask(task)
    }

    /**
     * Reports only through uploadResult, which receives the formatted URL on success or null on
     * any failed step; nothing is returned to the caller.
     */
    fun loadImageAndUploadCos(context: Context, url: String) {
        Logger.i(tag, "loadImageAndUploadCos $url", true)
        ReaderTaskHandler.getInstance().addTask(object : ReaderShortTask() {
            override fun run() {
                super.run()
                // Every call writes its own temp file name, so concurrent calls do not share a file.
                val saveFilePath = Constant.uploadCharacterDir + "temp_" + UUID.randomUUID() + ".png"
                Logger.i(tag, "saveAndUploadCos url = $url", true)
                val loadBitmap =
                    YWImageLoader.loadBitmapWithConfig(Init.appContext, url)
                // A null bitmap ends the task before any file is written, so there is nothing to
                // clean up on this path.
                if (loadBitmap == null) {
                    Logger.w(tag, "saveAndUploadCos bitmap is null", true)
                    uploadResult.postValue(null)
                    return
                }
                val ok = YWBitmapUtil.saveBitmapAsPng(loadBitmap, saveFilePath, 100)
                if (!ok) {
                    Logger.w(tag, "saveAndUploadCos saveBitmap failed", true)
                    uploadResult.postValue(null)
                    return
                }

                // The ImageItem carries the saved PNG path and the bitmap's own width and height,
                // so uploadImage receives a non-empty path and always attempts the upload.
                uploadImage(
                    context,
                    ImageItem(saveFilePath, loadBitmap.width, loadBitmap.height)
                ) {
                    // The temp file is deleted in the callback, for both outcomes, so it exists
                    // until the COS upload has finished reading it.
                    File(saveFilePath).delete()
                    if (it != null) {
                        // The path returned by COS goes through YWNetUtil.formatUrl before
                        // observers see it.
                        uploadResult.postValue(YWNetUtil.formatUrl(it))
                    } else {
                        uploadResult.postValue(null)
                    }
                }
            }
        })
    }


    /**
     * 查询形象资源信息
     * @param characterId 角色id
     * @param type 形象类型
     * @return 形象资源信息
     */
    fun queryImagePropInfo(characterId: String?, type: Int):MutableLiveData<NetResult<List<ImagePropWrapper>>>{
        // A new LiveData is created on every call and is not kept by the ViewModel, so each caller
        // observes only the result of its own query.
        val result = MutableLiveData<NetResult<List<ImagePropWrapper>>>()
        val task = ReaderProtocolJSONTask(object :ReaderJSONNetTaskListener{
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                result.postValue(NetResult.error(-1, Init.application.getString(R.string.net_error_toast)))
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                str: String?,
                length: Long
            ) {
                val type = object : TypeToken<NetResult<List<ImagePropWrapper>>>() {}.type
                val jsonResult= try {
                    Gson().fromJson<NetResult<List<ImagePropWrapper>>>(str, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Only code 0 is checked here, so a success reply with null data is posted as is,
                // unlike the stricter check in generateImage.
                val value = if (jsonResult != null && jsonResult.code == 0) {
                    jsonResult
                } else {
                    NetResult.error(-1, if (jsonResult?.msg != null) jsonResult.msg else Init.application.getString(R.string.net_error_toast))
                }
                result.postValue(value)
            }
        })
        // A null characterId becomes an empty parameter; for example, null with type 2 yields
        // "?characterId=&type=2" appended to avatarCardInfoUrl.
        task.setUrl(VCServerUrl.avatarCardInfoUrl + "?characterId=${characterId ?: ""}&type=$type")
        ReaderTaskHandler.getInstance().addTask(task)

        return result
    }

    /**
     * 上传图片到cos
     */
    fun uploadImage(context: Context, selectedImage: ImageItem?, invoke: (String?) -> Unit) {
        Logger.i(tag, "uploadImageGenerateImage selectedImage = $selectedImage", true)
        // A null item, a null path or an empty path calls invoke(null) at once, on the caller's
        // thread, without starting a coroutine.
        if (selectedImage == null || selectedImage.path == null || selectedImage.path.length <= 0) {
            invoke(null)
            return
        }
        val file = File(selectedImage.path)

        // The coroutine runs on viewModelScope, which uses the main dispatcher and is cancelled
        // when the ViewModel is cleared, so invoke runs on the main thread and may not run at all
        // after clearing.
        viewModelScope.launch {
            // The extension comes from the file name, e.g. "png" for the temp files written by
            // loadImageAndUploadCos; the path is passed as given.
            val uploadToCos = CosManager.uploadToCos(
                context,
                0,
                file.extension,
                selectedImage.path
            )
            if (uploadToCos != null) {
                invoke(uploadToCos)
            } else {
                invoke(null)
            }
        }
    }
}
