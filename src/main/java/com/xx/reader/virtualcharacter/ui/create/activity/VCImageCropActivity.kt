/*
 * Lets the user crop one local image through the shared image-crop screen and returns the saved
 * crop to the caller. startCrop puts the crop settings and the single image path on the
 * ImagePicker instance, then launches this activity. The launch intent carries no extras, so that
 * setup has to happen before the launch. When the base class reports a saved bitmap, the file path
 * comes back as an ImageItem under EXTRA_CROP_IMAGE_ITEM with RESULT_OK. A save failure only shows
 * a toast and keeps the screen open.
 */
package com.xx.reader.virtualcharacter.ui.create.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.qq.reader.common.config.CommonConstant
import com.qq.reader.common.imagepicker.ImagePicker
import com.qq.reader.common.imagepicker.activity.ImageCropActivity
import com.qq.reader.common.imagepicker.bean.ImageItem
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.virtualcharacter.R
import com.ixlefen.dreamer.common.ui.widget.CropImageView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import java.io.File

/**
 * 图片裁剪页面
 */
class VCImageCropActivity : ImageCropActivity() {
    private val tag = VCImageCropActivity::class.java.simpleName

    /**
     * Sets no result and does not finish, so the user can try saving again; the file argument is
     * ignored.
     */
    override fun onBitmapSaveError(file: File?) {
        ReaderToast.makeTextWithDuration(this, "保存失败,请重试", Toast.LENGTH_SHORT).show()
    }

    override fun onBitmapSaveSuccess(file: File) {
        Log.d(tag, "onBitmapSaveSuccess: file: " + file.absolutePath)
        val intent = Intent()
        // The Parcelable cast selects the Parcelable overload of putExtra, which matches
        // getParcelableExtra in VCImageCropPreviewActivity.
        intent.putExtra(EXTRA_CROP_IMAGE_ITEM, ImageItem(file.absolutePath) as Parcelable)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    companion object{
        /**
         * The result key that VCImageCropPreviewActivity.onActivityResult reads.
         */
        const val EXTRA_CROP_IMAGE_ITEM = "extra_crop_image_item"

        fun startCrop(
            activity: Activity,
            requestCode: Int,
            path: String,
            width: Int,
            heightPx: Int
        ) {
            //需要判断Uri有效性
            if (TextUtils.isEmpty(path)) {
                // An empty path shows a toast and launches nothing, so the caller gets no activity
                // result at all.
                ReaderToast.makeText(activity, R.string.pic_uri_error, Toast.LENGTH_SHORT).show()
                return
            }
            val imagePicker = ImagePicker.getInstance()
            // The focus box is a square as wide as the display, while the saved output is width by
            // heightPx; the preview screen passes 480 by 480. Multi mode is off, so only one image
            // is used.
            imagePicker.setCrop(true)
                    .setStyle(CropImageView.Style.RECTANGLE)
                    .setFocusWidth(CommonConstant.displayWidth)
                    .setFocusHeight(CommonConstant.displayWidth)
                    .setOutPutX(width)
                    .setOutPutY(heightPx)
                    .setSaveRectangle(true)
                    .setMultiMode(false)

            val mImageList = ArrayList<ImageItem>()
            val imageItem = ImageItem()
            imageItem.path = path
            mImageList.add(imageItem)
            // Clears earlier selections first, so the crop screen sees only this one path.
            imagePicker.clearSelectedImages()
            imagePicker.addSelectedImages(mImageList)
            val intent = Intent(activity, VCImageCropActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
