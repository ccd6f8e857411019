/*
 * Drives the avatar change flow, from a bottom image-source dialog to the upload screen, and only
 * opens the camera or album once the needed runtime permissions are held. showImagePickerDialog
 * starts everything, and requestAlbumPermission and requestCapturePermission either open the
 * picker directly or show an explanation dialog and then ask the system under a request code. The
 * host activity must forward its permission results to handlePermissionResult and its activity
 * results to handleActivityResult. Those two methods match the codes, then retry or hand off to
 * PermissionJumpCompat, and finally pass the chosen image path to XXUploadAvatarActivity. One
 * ReqPermissionRecord is shared by every request and every result branch.
 */
package com.ixlefen.dreamer.mineimpl.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.qq.reader.common.Init
import com.qq.reader.common.imagepicker.ImagePicker
import com.qq.reader.common.imagepicker.bean.ImageItem
import com.qq.reader.common.permission.IDismissCallback
import com.qq.reader.common.permission.Permission
import com.qq.reader.common.permission.PermissionJumpCompat
import com.qq.reader.common.permission.PermissionUtil
import com.qq.reader.common.permission.PermissionUtils
import com.qq.reader.common.permission.ReqPermissionRecord
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.dreamer.common.ui.dialog.BaseDialog
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXUploadAvatarActivity

class ModifyAvatarHelper(context: Activity) {

  private val tag = "ModifyAvatarHelper"

  val activity: Activity = context

  /**
   * Each request stamps this with recordRequestTime, and each result branch calls updateDenyState
   * before asking isRepeatDenied or shouldRequestPermission, so keep that order when adding
   * branches.
   */
  private val permissionRecord: ReqPermissionRecord = ReqPermissionRecord()

  /**
   * Take-photo row of the most recently built picker dialog, reassigned every time
   * showImagePickerDialog runs.
   */
  private var takePhotoGroup: View? = null

  /**
   * True only when the permission is currently granted to the activity.
   */
  private fun hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
  }

  /**
   * With both storage permissions held, this opens the album for a single uncropped image.
   * Otherwise it shows the explanation dialog, and only after that dialog is dismissed does it ask
   * for Permission.STORAGE_PERMISSIONS under code 112, handled by the 112 branch of
   * handlePermissionResult. showExplainToast goes straight to that dialog: true from the first tap
   * and false on retries.
   */
  private fun requestAlbumPermission(showExplainToast: Boolean) {
    if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
      hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    ) {
      ImagePicker.getInstance()
        .setMultiMode(false)
        .setCrop(false)
        .openAlbum(activity, ArrayList())
    } else {
      permissionRecord.recordRequestTime()
      PermissionUtils.showPermissionDialog(activity, "COMMENT",
        object : IDismissCallback {
          override fun afterDismissCustomDialog() {
            ActivityCompat.requestPermissions(
                activity,
              Permission.STORAGE_PERMISSIONS,
              112
            )
          }
        },
        showExplainToast)
    }
  }

  /**
   * Camera is asked for before storage. Example: with both missing, lackCapture is [CAMERA], so
   * only code 114 goes out. Once the camera is granted, the 114 branch finds WRITE still missing
   * and calls back here, which now sends WRITE and READ under 115. With nothing missing, the
   * camera opens at once with code 1011, the code handleActivityResult expects.
   */
  private fun requestCapturePermission(showExplainToast: Boolean = true) {
    val lackPermissions = ArrayList<String>()

    val lackCapture = ArrayList<String>()

    if (!hasPermission(Manifest.permission.CAMERA)) {
      lackCapture.add(Manifest.permission.CAMERA)
    }

    // Only WRITE is checked, but both storage permissions are requested together when it is
    // missing.
    if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      lackPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
      lackPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    if (lackCapture.size > 0) {
      permissionRecord.recordRequestTime()
      PermissionUtils.showPermissionDialog(activity, "CAPTURE",
        object : IDismissCallback {
          override fun afterDismissCustomDialog() {
            ActivityCompat.requestPermissions(
              activity,
              lackCapture.toTypedArray<String>(),
              114
            )
          }
        },
       showExplainToast)
    }
    else if (lackPermissions.size > 0) {
      permissionRecord.recordRequestTime()
      PermissionUtils.showPermissionDialog(activity, "COMMENT",
        object : IDismissCallback {
          override fun afterDismissCustomDialog() {
            ActivityCompat.requestPermissions(
              activity,
              lackPermissions.toTypedArray<String>(),
              115
            )
          }
        },
        showExplainToast)
    } else {
      // 有权限直接拉起相机
      ImagePicker.getInstance().takePicture(activity, 1011)
    }
  }

  /**
   * Codes other than 1011 and 1017 are ignored, and an exception in a branch is only printed, so
   * the upload screen simply does not open.
   */
  fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    Logger.i(tag, "[onActivityResult] requestCode = $requestCode data = ${data?.data}", true)
    when(requestCode) {
      1011 -> {
        try {
          // 相机调起系统相机返回图片，data中将不会含有图片信息
          if (resultCode == Activity.RESULT_OK) {
            // The photo path is read back from the ImagePicker instance that takePicture stored it
            // on, so the same instance must have started the capture; a result other than
            // RESULT_OK does nothing.
            val picker = ImagePicker.getInstance()
            picker.getTakeImageFile()?.let {
              // The photo is added to the gallery before the upload screen opens with its absolute
              // path.
              ImagePicker.addToGallery(activity, picker.getTakeImageFile())
              val path = picker.getTakeImageFile()!!.absolutePath
              XXUploadAvatarActivity.start(activity, path, false)
            }

          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }

      1017 -> {
        try {
          // Only the first item of the list under "extra_result_items" is used, so a missing or
          // empty list leaves the avatar unchanged, and a non-ImageItem entry throws into the
          // catch below.
          val imageList = data?.getSerializableExtra("extra_result_items") as? ArrayList<*>

          if (imageList != null && imageList.size > 0) {
            val imageItem = imageList[0] as ImageItem
            val filePath = imageItem.path
            XXUploadAvatarActivity.start(activity, filePath, false)
          }
        } catch (e: java.lang.Exception) {
          e.printStackTrace()
        }
      }

      else -> {

      }
    }
  }

  /**
   * Each branch follows one pattern. A grant leads on to the album or camera, and a repeated
   * denial hands off to PermissionJumpCompat. Any other denial shows an explanation whose confirm
   * callback either requests again without the toast or also hands off.
   */
  fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    when (requestCode) {
      112 -> {
        try {
          permissionRecord.updateDenyState()
          // Only the first result is read; an empty result array throws into the catch and nothing
          // happens.
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 有权限直接打开相册
            ImagePicker.getInstance()
              .setMultiMode(false)
              .setCrop(false)
              .openAlbum(activity, ArrayList())
          } else if (permissionRecord.isRepeatDenied()) {
            PermissionJumpCompat(activity).jumpAndFinish()
          } else {
            // 无权限展示权限申请说明 方便用户判断
            val explains =
              arrayOf(Init.application.getString(R.string.album_permission))
            PermissionUtil.showPermissionExplainDialog(explains,
              activity) {
                  if (permissionRecord.shouldRequestPermission()) {
                    requestAlbumPermission(false)
                  } else {
                    PermissionJumpCompat(activity).jumpAndFinish()
                  }
              }
          }
        } catch (e: java.lang.Exception) {
          e.printStackTrace()
        }
      }

      114 -> {
        try {
          permissionRecord.updateDenyState()
          // Collects every permission denied in this round, pairing grantResults with permissions
          // by index.
          val lackPermissions = java.util.ArrayList<String>()

          for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              lackPermissions.add(permissions[i])
            }
          }

          // 有权限时仍需确认写存储权限，再拉起相机
          if (lackPermissions.size == 0) {
            // A camera grant alone does not open the camera: if WRITE is still missing,
            // requestCapturePermission is called again and asks for storage under 115.
            val hasWritePermission = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (!hasWritePermission) {
              requestCapturePermission()
            } else {
              ImagePicker.getInstance().takePicture(activity, 1011)
            }

            return
          }

          // Adds one explanation line for a denied CAMERA; other denied names add nothing here.
          val explains = StringBuilder()
          for (i in lackPermissions.indices) {
            if (
              lackPermissions[i].equals(
                Manifest.permission.CAMERA,
                ignoreCase = true
              )
            ) {
              explains.append(Init.application.getString(R.string.permission_take_photo))
              explains.append("\n")
            }
          }

          if (permissionRecord.isRepeatDenied()) {
            PermissionJumpCompat(activity).jumpAndFinish()
          } else {
            PermissionUtil.showPermissionExplainDialog(
                  arrayOf(explains.toString()), activity) {
                      if (permissionRecord.shouldRequestPermission()) {
                        requestCapturePermission(false)
                      } else {
                        PermissionJumpCompat(activity).jumpAndFinish()
                      }
                  }
          }
        } catch (e: java.lang.Exception) {
          e.printStackTrace()
        }
      }

      115 -> {
        try {
          permissionRecord.updateDenyState()
          val lackPermissions = java.util.ArrayList<String>()

          for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              lackPermissions.add(permissions[i])
            }
          }

          // 有权限直接拉起相机
          if (lackPermissions.size == 0) {
            ImagePicker.getInstance().takePicture(activity, 1011)
            return
          }

          // Only a denied WRITE adds explanation text.
          val explains = StringBuilder()
          for (i in lackPermissions.indices) {
            if (lackPermissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
              explains.append(Init.application.getString(R.string.permission_write_sdcard))
              explains.append("\n")
            }
          }

          if (permissionRecord.isRepeatDenied()) {
            PermissionJumpCompat(activity).jumpAndFinish()
          } else {
            PermissionUtil.showPermissionExplainDialog(
                  arrayOf(explains.toString()), activity) {
                      if (permissionRecord.shouldRequestPermission()) {
                        requestCapturePermission(false)
                      } else {
                        PermissionJumpCompat(activity).jumpAndFinish()
                      }
                  }
          }
        } catch (e: java.lang.Exception) {
          e.printStackTrace()
        }
      }

      113 -> {
        try {
          permissionRecord.updateDenyState()
          val lackPermissions = java.util.ArrayList<String>()
          for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              lackPermissions.add(permissions[i])
            }
          }

          // 有权限直接拉起相机
          if (lackPermissions.size == 0) {
            ImagePicker.getInstance().takePicture(activity, 1011)
            return
          }

          // Adds one line for each denied WRITE or CAMERA, in the order they appear in the
          // results.
          val explains = StringBuilder()
          for (i in lackPermissions.indices) {
            if (lackPermissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ignoreCase = true)) {
              explains.append(Init.application.getString(R.string.permission_write_sdcard))
              explains.append("\n")
            } else if (lackPermissions[i].equals(Manifest.permission.CAMERA, ignoreCase = true)) {
              explains.append(Init.application.getString(R.string.permission_take_photo))
              explains.append("\n")
            }
          }

          if (permissionRecord.isRepeatDenied()) {
            PermissionJumpCompat(activity).jumpAndFinish()
          } else {
            PermissionUtil.showPermissionExplainDialog(
                  arrayOf(explains.toString()), activity) {
                      if (permissionRecord.shouldRequestPermission()) {
                        requestAlbumPermission(false)
                      } else {
                        PermissionJumpCompat(activity).jumpAndFinish()
                      }
                  }
          }
        } catch (e: java.lang.Exception) {
          e.printStackTrace()
        }
      }
    }
  }

  /**
   * hasCapturePermission only decides whether the take-photo row is shown and wired; the real
   * permission checks still run when a button is tapped. Each button dismisses the dialog before
   * starting its request, and tapping outside does not close it.
   */
  fun showImagePickerDialog(hasCapturePermission: Boolean) {
    val dialog = BaseDialog()
    dialog.initDialog(this.activity, null, R.layout.dialog_image_picker, 1, true)
    takePhotoGroup = dialog.findViewById(R.id.group_take_photo)
    // 有权限展示拍照按钮
    if (hasCapturePermission) {
      takePhotoGroup?.visibility = View.VISIBLE
      dialog.findViewById(R.id.click_take_photo).setOnClickListener {v ->
        dialog.dismiss()
        // 无权限时申请相机和写存储权限
        requestCapturePermission()
        EventTrackAgent.trackView(v)
      }
    } else {
      takePhotoGroup?.visibility = View.GONE
    }
    dialog.findViewById(R.id.click_from_album).setOnClickListener { v ->
      dialog.dismiss()
      requestAlbumPermission(true)
      EventTrackAgent.trackView(v)
    }
    dialog.findViewById(R.id.cancel_button).setOnClickListener{
        v ->
      dialog.dismiss()
      EventTrackAgent.trackView(v)
    }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
  }

}
