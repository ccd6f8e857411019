/*
 * Maps requested Android permissions to a group key and, for a group with text, shows a cancelable
 * dialog explaining the permission before handing control back to the caller through
 * IDismissCallback.afterDismissCustomDialog. resolvePermissionGroup produces the key, and
 * showPermissionDialog turns it into a title and message via buildDialogItem. The keys are plain
 * strings shared by these methods. resolvePermissionGroup only returns "PHONE" or "COMMENT", so
 * the other groups can only be shown when a caller passes the key directly.
 */
package com.qq.reader.common.permission

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.dreamer.common.ui.dialog.AlertDialog

object PermissionUtils {
  @JvmStatic
  fun resolvePermissionGroup(permissions: Array<out String>): String {
    // Permissions are checked in array order and the first match wins; for each permission
    // PHONE_STATE_PERMISSIONS is tried before STORAGE_PERMISSIONS.
    for (permission in permissions) {
      PermissionUtil.PHONE_STATE_PERMISSIONS.forEach {
        if (it == permission) {
          return "PHONE"
        }
      }
      // Storage permissions map to the "COMMENT" key, which buildDialogItem turns into the
      // storage-space text.
      PermissionUtil.STORAGE_PERMISSIONS.forEach {
        if (it == permission) {
          return "COMMENT"
        }
      }
    }

    // Empty when no permission is in either list; showPermissionDialog treats an empty group as
    // nothing to explain and continues at once.
    return ""
  }

  @JvmStatic
  private fun buildDialogItem(permissionGroup: String): DialogItem {
    // Starting with empty strings means an unknown group leaves both fields empty, so
    // showPermissionDialog skips the dialog.
    val dialogItem = DialogItem("", "")
    when (permissionGroup) {
      "PHONE" -> {
        dialogItem.title = "开启电话权限"
        dialogItem.content = "为了正常获取设备信息，保障账号及余额安全"
      }
      "COMMENT" -> {
        dialogItem.title = "开启存储空间权限"
        dialogItem.content = "为了正常存储和读取图片及文档信息"
      }
      "CALENDAR" -> {
        dialogItem.title = "开启日历权限"
        dialogItem.content = "为了支持预约书籍秒杀的提醒功能"
      }
      "APPLIST" -> {
        dialogItem.title = "开启获取应用列表权限"
        dialogItem.content = "为了判断桌面是否已经创建了快捷方式"
      }
      "CAPTURE" -> {
        dialogItem.title = "开启相机权限"
        dialogItem.content = "为了支持拍照上传和保存图片及扫描二维码功能"
      }
    }
    return dialogItem
  }

  @JvmStatic
  fun showPermissionDialog(
    context: Context,
    permissionGroup: String,
    callback: IDismissCallback?,
    shouldShowRequestExecuteDialog: Boolean
  ) {
    // With no callback, the method returns without showing anything or resuming the caller.
    if (callback == null) {
      return
    }
    // On every path below, afterDismissCustomDialog runs at once, except when the dialog is shown;
    // then it runs from the confirm button or when the dialog is cancelled.
    if (!shouldShowRequestExecuteDialog) {
      callback.afterDismissCustomDialog()
      return
    }
    if (TextUtils.isEmpty(permissionGroup)) {
      callback.afterDismissCustomDialog()
      return
    }
    val dialogItem = buildDialogItem(permissionGroup)
    // Example: "PHONE" fills both strings and shows the dialog, while an unlisted key such as "X"
    // leaves them empty and takes the else branch.
    if (!TextUtils.isEmpty(dialogItem.title) && !TextUtils.isEmpty(dialogItem.content)) {
      val alertDialog = AlertDialog.Builder(context)
          .setTitle(dialogItem.title)
          .setMessage(dialogItem.content)
          .setPositiveButton("我知道了") { dialogInterface: DialogInterface, which: Int ->
            onDialogConfirm(callback, dialogInterface, which)
          }
          .create()
      alertDialog.setCanceledOnTouchOutside(true)
      alertDialog.setCancelable(true)
      // Back-key and outside-touch cancellation both reach this listener, so the caller is resumed
      // on those paths too.
      alertDialog.setOnCancelListener { callback.afterDismissCustomDialog() }
      alertDialog.show()
    } else {
      callback.afterDismissCustomDialog()
      return
    }
  }

  private fun onDialogConfirm(
    callback: IDismissCallback,
    dialogInterface: DialogInterface,
    which: Int
  ) {
    // Closes the dialog before resuming the caller, then reports the button click to
    // EventTrackAgent.
    dialogInterface.dismiss()
    callback.afterDismissCustomDialog()
    EventTrackAgent.onDialogButtonClick(dialogInterface, which)
  }

  /**
   * Mutable holder that buildDialogItem fills in; empty strings mean the group has no dialog text.
   */
  class DialogItem(
    var title: String,
    var content: String
  )
}
