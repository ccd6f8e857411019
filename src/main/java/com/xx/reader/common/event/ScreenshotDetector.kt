/*
 * Watches the external image and video media tables and reports a new file to the listener when
 * its stored file path, lowercased, contains one of the keywords. Assigning a non-null listener
 * registers one content observer on both tables. Each change notification is first deduplicated by
 * URI. The path is then queried and matched, or, when storage read permission is missing,
 * onPermissionDenied is called instead. The Activity is held only weakly, so once it is gone,
 * permission checks fail and registration changes are skipped.
 */
package com.xx.reader.common.event

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.qq.reader.component.logger.Logger
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * 录屏、截屏检测
 */
class ScreenshotDetector internal constructor(
    private var tag: String, private var keywords: Array<String>,
    activityRef: WeakReference<Activity>
) {
    /**
     * Setting a listener registers the observer for new images and videos with the Activity's
     * content resolver; setting null unregisters it.
     */
    var listener: ScreenshotListener? = null
        set(value) {
            // The field is stored before the Activity check, so without a live Activity the new
            // listener is kept but the observer is neither registered nor unregistered.
            field = value
            val resolver = activityRef.get()?.contentResolver ?: return
            // Unregistering first keeps repeated assignments from registering the same observer
            // twice; assigning null ends here with the observer removed.
            resolver.unregisterContentObserver(contentObserver)
            if (value != null) {
                // The true flag also delivers changes for descendant URIs, such as a single new
                // row under the collection.
                resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver)
                resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver)
            }
        }

    /**
     * String form of the last URI handled; a null URI is stored and compared as the text null.
     */
    private var lastUri: String? = null
    private var activityRef: WeakReference<Activity>

    /**
     * Built with no Handler, so onChange runs on the thread that delivers the notification rather
     * than being posted to a Looper.
     */
    private val contentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            Logger.i(tag, "contentObserver onChange uri = $uri", true)
            // 同一 uri 重复回调时忽略
            if (lastUri == uri.toString()) return
            lastUri = uri.toString()
            // Permission is checked on every change, so a later grant or revoke applies from the
            // next notification; the URI is already recorded as handled even when it is only
            // reported as denied.
            if (hasReadStoragePermission()) {
                val path: String? = querySStPath(activityRef.get(), uri)
                // A null path from a failed or empty query fails the keyword check, so nothing is
                // reported.
                if (checkCallbackPatck(path)) {
                    Logger.i(tag, "contentObserver onChange onScreenCaptured = $path", true)
                    if (listener != null) {
                        listener?.onScreenCaptured(path)
                    }
                }
            } else {
                if (listener != null) {
                    listener?.onPermissionDenied()
                }
            }
        }
    }

    /**
     * 读取截图或录屏的路径
     */
    private fun querySStPath(context: Context?, uri: Uri?): String? {
        // Returns the DATA column of the first row; a null cursor, an empty cursor or any
        // exception during the query gives null.
        if (context != null && uri != null) {
            try {
                val cursor: Cursor? = ContactsMonitor.query(
                    context.getContentResolver(), uri,
                    arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA), null, null,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val path: String? = cursor.getString(
                        cursor
                            .getColumnIndex(
                                MediaStore.Images.Media.DATA
                            )
                    )
                    cursor.close()
                    return path
                }
                cursor?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun hasReadStoragePermission(): Boolean {
        // Without a live Activity there is no context to check against, so this returns false and
        // the observer reports it as denied.
        val it: Activity = this.activityRef.get() ?: return false
        return ContextCompat.checkSelfPermission(
            it,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 校验路径是否符合
     */
    private fun checkCallbackPatck(path: String?): Boolean {
        if (path == null) {
            return false
        }
        // Only the path is lowercased, so a keyword containing capitals never matches; with
        // keyword screenshot, /Pictures/Screenshots/S1.png matches because its lowercased form
        // contains screenshots.
        for (keyWork in keywords) {
            if (path.lowercase(Locale.ROOT).contains(keyWork)) {
                return true
            }
        }
        return false
    }

    interface ScreenshotListener {
        /**
         * 当截屏或录屏文件生成时回调
         */
        fun onScreenCaptured(path: String?)

        /**
         * 没有读取文件的权限
         */
        fun onPermissionDenied()
    }

    init {
        // Fills the activityRef field, which is declared without an initializer.
        this.activityRef = activityRef
    }
}
