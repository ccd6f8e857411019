/*
 * Shows an image from a URL and lets the user confirm an automatic crop or make a manual crop
 * first. Confirm shows the loading view and calls loadCropImage. That step uploads either the
 * manual crop or an image loaded through buildRequestConfig, then uploads the original image, then
 * returns both uploaded URLs and the passed-through prop id. A manual crop loads the image, starts
 * VCImageCropActivity with request code 101, and stores the returned ImageItem in
 * manualCropImageItem. loadCropImage prefers that stored item. Any failure hides the loading view
 * and shows a network-error toast, leaving the screen open for another try.
 */
package com.xx.reader.virtualcharacter.ui.create.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.common.imagepicker.bean.ImageItem
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.api.listener.CommonCallback
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.databinding.VcActivityImageCropPreviewBinding
import com.xx.reader.virtualcharacter.ui.create.VCCreateManager
import com.xx.reader.virtualcharacter.ui.create.view.VCHDImageCrop
import com.xx.reader.virtualcharacter.ui.create.viewmodel.VCImageCropPreviewViewModel
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.ext.isActivityAlive
import com.ixlefen.component.imageloader.RequestOptionsConfig
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.listener.INoDoubleOnClickListener
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.widget.ReaderToast

/**
 * 用于展示裁剪图效果，以及是否重新裁剪、确认裁剪结果
 */
class VCImageCropPreviewActivity : ReaderBaseActivity(), View.OnClickListener {
    private val tag = VCImageCropPreviewActivity::class.java.simpleName

    private lateinit var binding: VcActivityImageCropPreviewBinding
    private val viewModel: VCImageCropPreviewViewModel by lazy {
        ViewModelProvider(this).get(VCImageCropPreviewViewModel::class.java)
    }
    /**
     * Blocks a second crop launch while one is pending. It is set only after the image loads and
     * is cleared for every request-101 result, including a cancel.
     */
    private var manualCropping = false
    /**
     * Stays null until a manual crop returns RESULT_OK. Once set, confirm uploads this item
     * instead of the automatic crop.
     */
    private var manualCropImageItem: ImageItem? = null
    private var imageUrl: String? = null

    companion object {
        /**
         * The prop id is not used here; it is copied into the result intent unchanged. A null
         * activity starts nothing.
         */
        fun start(activity: Activity?, requestCode: Int, url: String, propId: String?) {
            val intent = Intent(activity, VCImageCropPreviewActivity::class.java)
            intent.putExtra("extra_image_url", url)
            intent.putExtra("extra_prop_id", propId)
            activity?.startActivityForResult(intent, requestCode)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VcActivityImageCropPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    /**
     * The displayed preview and the automatic crop both use this config, so the user sees the same
     * transform that gets uploaded. The third VCHDImageCrop argument is getMaxCount() divided by
     * 100, so a count of 50 gives 0.5F.
     */
    private fun buildRequestConfig(): RequestOptionsConfig.RequestConfig {
        val preConfig = RequestOptionsConfig.getDefaultConfig().copy(
            diskCacheStrategy = RequestOptionsConfig.RequestConfig.DiskCache.DATA,
            transform = VCHDImageCrop(
                    480, 480, VCCreateManager.instance.getMaxCount() / 100F
            )
        )
        preConfig.overrideWidth = 640
        preConfig.overrideHeight = 853
        return preConfig
    }

    private fun loadCropImage() {
        if (manualCropImageItem == null) {
            Logger.i(tag, "manualCropImageItem is null, load cropImage")
            // imageUrl is non-empty here, because onClick returns before calling this when it is
            // null or empty.
            val cropImageLiveData = viewModel.loadImage(imageUrl!!, buildRequestConfig())
            // Every confirm adds another lifecycle-bound observer to the LiveData that loadImage
            // returns.
            cropImageLiveData.observe(this) {
                if (it != null) {
                    Logger.w(tag, "loadImage cropImage success")
                    uploadCropImage(it) //裁剪后的图片进行上传
                } else {
                    Logger.w(tag, "loadImage cropImage fail", true)
                    showNetError()
                }
            }
        } else {
            // The manual crop goes straight to upload, with no reload and no transform.
            uploadCropImage(manualCropImageItem!!) //裁剪后的图片进行上传
        }
    }

    private fun onManualCropClick() {
        if (imageUrl.isNullOrEmpty()) return
        if (manualCropping) {
            Logger.i(tag, "it is cropping manual", true)
            return
        }
        // Loaded without the crop config. The local imageUrl below shadows the field and holds the
        // path of the loaded item.
        val cropImageLiveData = viewModel.loadImage(imageUrl!!)
        cropImageLiveData.observe(this) {
            val imageUrl = it?.path
            if (imageUrl.isNullOrEmpty()) {
                Logger.w(tag, "loadImage fail", true)
            } else {
                Logger.i(tag, "loadImage $it success")
                manualCropping = true
                //进行重新裁剪操作
                VCImageCropActivity.Companion.startCrop(
                        this,
                        101,
                        imageUrl,
                        480,
                        480)
            }
        }
    }

    private fun initView() {
        imageUrl = intent.getStringExtra("extra_image_url")
        // Without a URL the screen closes before any listeners are set.
        if (imageUrl.isNullOrEmpty()) {
            finish()
            return
        }
        // hdAvatarIv shows the image as-is, and tapping it opens VCImagePreviewActivity. avatarIv
        // shows it through the crop config.
        YWImageLoader.displayImageSized(binding.hdAvatarIv, imageUrl)
        YWImageLoader.displayImageWithProgress(binding.avatarIv, imageUrl, buildRequestConfig())
        binding.flLoading.setProgressBarTintColor(
            YWResUtil.getColor(context, R.color.primary_content_on_emphasis)
        )
        binding.closeIv.setOnClickListener(this)
        binding.hdAvatarIv.setOnClickListener(this)
        // Only the crop button uses the no-double-click listener; the other buttons go through
        // onClick.
        binding.imageCropTv.setOnClickListener(object : INoDoubleOnClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onManualCropClick()
            }
        })
        binding.confirmTv.setOnClickListener(this)
    }

    private fun uploadCropImage(cropImage: ImageItem) {
        Logger.i(tag, "uploadCropImage start")
        // Results are posted to the UI thread and dropped once the activity is no longer alive. A
        // null URL counts as a failure. On success the crop URL is passed on, and the original
        // upload starts.
        viewModel.uploadImage(context, listOf(cropImage), object : CommonCallback<String?> {
            override fun onSuccess(cropImageUrl: String?) {
                runOnUiThread {
                    if (!isActivityAlive(this@VCImageCropPreviewActivity)) return@runOnUiThread
                    if (cropImageUrl != null) {
                        Logger.i(tag, "uploadCropImage success $cropImageUrl")
                        uploadOriginImage(cropImageUrl)
                    } else {
                        showNetError()
                        Logger.w(tag, "uploadCropImage fail", true)
                    }
                }
            }

            override fun onFailed(code: Int, message: String) {
                runOnUiThread {
                    if (!isActivityAlive(this@VCImageCropPreviewActivity)) return@runOnUiThread
                    showNetError()
                    Logger.w(tag, "uploadCropImage fail, $message", true)
                }
            }
        })
    }

    private fun showNetError() {
        // Hiding the loading view lets the user press confirm again.
        binding.flLoading.hide()
        ReaderToast.makeTextWithDuration(
                context,
                context.getString(R.string.net_error_toast),
                Toast.LENGTH_SHORT
        ).show()
    }

    private fun uploadOriginImage(cropImageUrl: String) {
        // Reloads the original image without the crop config and uploads that as the second file.
        val originImageLiveData = viewModel.loadImage(imageUrl!!)
        originImageLiveData.observe(this) {
            if (it != null) {
                Logger.i(tag, "loadOriginImage success, start uploadOriginImage")
                //将原图进行上传
                viewModel.uploadImage(context, listOf(it), object : CommonCallback<String?> {
                    override fun onSuccess(originImageUrl: String?) {
                        runOnUiThread {
                            if (!isActivityAlive(this@VCImageCropPreviewActivity)) return@runOnUiThread
                            if (originImageUrl != null) {
                                binding.flLoading.hide() //收起loading
                                Logger.i(tag, "uploadOriginImage success $it, setResult")
                                val intent = Intent()
                                // The crop URL and the original URL go back under separate keys.
                                intent.putExtra("extra_ai_pic_url", cropImageUrl)
                                intent.putExtra("extra_ai_hd_pic_url", originImageUrl)
                                // The qualified this is needed because the local intent shadows
                                // the activity's launch intent.
                                intent.putExtra("extra_prop_id", this@VCImageCropPreviewActivity.intent.getStringExtra("extra_prop_id"))

                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                showNetError()
                                Logger.w(tag, "uploadOriginImage fail", true)
                            }
                        }
                    }

                    override fun onFailed(code: Int, message: String) {
                        runOnUiThread {
                            if (!isActivityAlive(this@VCImageCropPreviewActivity)) return@runOnUiThread
                            showNetError()
                            Logger.w(tag, "uploadOriginImage fail, $message", true)
                        }
                    }
                })
            } else {
                showNetError()
                Logger.w(tag, "loadOriginImage fail", true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.i(
                tag,
                "onActivityResult requestCode:$requestCode resultCode:$resultCode",
                true
        )
        // Results for other request codes are ignored.
        if (requestCode != 101) return
        manualCropping = false
        if (resultCode == RESULT_OK) {
            // If data is null, the item stays null and confirm falls back to the automatic crop.
            manualCropImageItem = data?.getParcelableExtra(VCImageCropActivity.EXTRA_CROP_IMAGE_ITEM)
            Logger.i(tag, "onActivityResult cropImagePath:$manualCropImageItem")
            // Replaces the automatic preview with the manual crop.
            YWImageLoader.displayImageSized(binding.avatarIv, manualCropImageItem?.path)
        }
    }

    override fun onClick(v: View?) {
        if (v == binding.closeIv) {
            finish()
        } else if (v == binding.hdAvatarIv) {
            VCImagePreviewActivity.start(this, imageUrl)
        } else if (v == binding.confirmTv) {
            // With no URL, confirm only logs and tracks the click. The early return avoids
            // tracking it twice.
            if (imageUrl.isNullOrEmpty()) {
                Logger.w(tag, "loadImage cropImage success")
                EventTrackAgent.trackView(v)
                return
            }
            // The loading view stays visible until the final result is set or showNetError hides
            // it.
            binding.flLoading.show()
            loadCropImage()
        }
        EventTrackAgent.trackView(v)
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
