/*
 * Crops a picked picture into an avatar and uploads it. The static start method sets up the shared
 * ImagePicker singleton and seeds it with the one picture, then opens this activity for a result.
 * The crop base class then drives the save callbacks below. Saving opens a loading dialog. A saved
 * file is posted as a multipart form to the icon URL inside lifecycleScope, after which the
 * activity finishes and onDestroy dismisses the dialog.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.qq.reader.common.config.CommonConstant
import com.qq.reader.common.imagepicker.ImagePicker
import com.qq.reader.common.imagepicker.activity.ImageCropActivity
import com.qq.reader.common.imagepicker.bean.ImageItem
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.dreamer.common.net.FileEntity
import com.ixlefen.dreamer.common.net.NetReq
import com.ixlefen.dreamer.common.ui.widget.CropImageView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

class XXUploadAvatarActivity : ImageCropActivity() {

    companion object {
        const val RESULT_AVATAR_URL = ""
        fun start(activity: Activity, picPath: String, isCropEnabled: Boolean) {
            // An empty path only shows an error toast and opens nothing.
            if (!TextUtils.isEmpty(picPath)) {

                //配置ImagePicker
                val imagePicker = ImagePicker.getInstance()
                // Reset first so settings from an earlier use of the picker do not carry over into
                // this crop.
                imagePicker.reset()
                imagePicker.setShowCamera(true) //显示拍照
                imagePicker.setStyle(CropImageView.Style.CIRCLE) //裁剪框的形状
                imagePicker.enableSaveRectangle() //是否按矩形区域保存

                // Width and height both use the display width, which gives a square crop box; the
                // crop is then saved as a 200 by 200 pixel file.
                imagePicker.setCropWidth(CommonConstant.displayWidth) //裁剪框宽度的像素
                imagePicker.setCropHeight(CommonConstant.displayWidth) //裁剪框高度的像素
                imagePicker.setOutputWidth(200) //保存文件的宽度。单位像素
                imagePicker.setOutputHeight(200) //保存文件的高度。单位像素

                imagePicker.setCrop(true) //是否去裁剪
                imagePicker.setCropWithoutBorder(isCropEnabled)//是否去裁剪无边框


                val images = ArrayList<ImageItem>()
                val imageItem = ImageItem()
                imageItem.path = picPath
                images.add(imageItem)
                // The singleton holds exactly one selected item, the picture to crop.
                ImagePicker.getInstance().setSelectedImages(images)

                val intent = Intent(activity, XXUploadAvatarActivity::class.java)
                //上传头像请求码
                activity.startActivityForResult(intent, 1012)

            } else {
                ReaderToast.makeTextWithDuration(activity, "图片地址异常", 0)
                    .show()

            }
        }
    }

    override fun onBitmapSaveStart() {
        // The loading dialog stays up through the whole upload; only the error path and onDestroy
        // dismiss it.
        showLoading("正在上传...")
    }

    override fun onBitmapSaveError(file: File?) {
        dismissLoading()
        ReaderToast.makeTextWithDuration(
            this,
            "保存失败,请重试",
            0
        )
            .show()

    }

    override fun onBitmapSaveSuccess(file: File) {
        Log.d("UploadAvatarActivity", "onBitmapSaveSuccess: file: ${file.absolutePath}")
        // lifecycleScope cancels this upload if the activity is destroyed first.
        lifecycleScope.launch {
            val netReq = NetReq(JSONObject::class.java)
            // The file is sent as form field iconFile with a JPEG content type and its own file
            // name.
            val response = netReq.setUrl(ServerUrl.UserAuth.modifyIconUrl)
                .addFormFile(FileEntity(file, "iconFile", "image/jpg", file.name))
                .loadWithCoroutine()
            val jsonObject = response.data
            if (jsonObject != null) {
                // Code 0 means the avatar was accepted for review; any other code shows the
                // server's msg text instead.
                if (jsonObject.optInt("code") == 0) {
                    ReaderToast.makeTextWithDuration(
                        this@XXUploadAvatarActivity, "头像已提交审核",
                        0
                    ).show()
                } else {
                    ReaderToast.makeTextWithDuration(
                        this@XXUploadAvatarActivity,
                        jsonObject.optString("msg"),
                        0
                    ).show()
                }
            } else {
                ReaderToast.makeTextWithDuration(this@XXUploadAvatarActivity, "网络异常，请稍后重试",
                    0).show()
            }
            // This runs on every outcome, so the activity closes once the result toast is shown.
            finish()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog that a finished upload left open.
        dismissLoading()
    }

    override fun onUserInteraction() {
        // The monitor is told before the normal interaction handling runs.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
