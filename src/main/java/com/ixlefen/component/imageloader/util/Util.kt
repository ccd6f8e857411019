/*
 * Static helpers for the image loader covering permission checks, dp-to-pixel conversion, storage
 * location tests and network state. Storage and network checks read the context from
 * YWImageComponent.config, so they return false until that context is set. isWifiConnected first
 * calls isNetworkAvailable, then queries the active network again to read its type.
 */
package com.ixlefen.component.imageloader.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor
import com.ixlefen.component.imageloader.YWImageComponent
import kotlin.jvm.JvmStatic

class Util {

    companion object {

        @JvmStatic
        fun hasPermission(context: Context?, permission: String): Boolean {
            // From API 23 the context checks the permission directly; older versions ask
            // PackageManager for this package. A null context makes the comparison fail, so the
            // result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context?.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    return true
                }
            } else {
                if (context?.packageManager?.checkPermission(permission, context.packageName) == PackageManager.PERMISSION_GRANTED) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            val ratio = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at
            // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
            return ((dp * ratio) + 0.5f).toInt()
        }

        @JvmStatic
        fun isInSystemStorage(path: String): Boolean {
            val cachePath = YWImageComponent.config.context?.externalCacheDir?.absolutePath ?: ""

            // Paths inside the app's external cache directory count as not system storage while
            // storage is mounted, even though they also lie under the external storage root tested
            // below.
            if (cachePath.isNotEmpty() && path.contains(cachePath) && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                return false
            }

            // True for paths under the system root directory, or under the external storage root
            // only when that storage is mounted.
            var inSystemStorage = path.startsWith(Environment.getRootDirectory().absolutePath)
            if (!inSystemStorage) {
                if (path.startsWith(Environment.getExternalStorageDirectory().absolutePath)) {
                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                        inSystemStorage = true
                    }
                }
            }
            return inSystemStorage
        }

        @SuppressLint("MissingPermission")
        @JvmStatic
        fun isNetworkAvailable(): Boolean {
            YWImageComponent.config.context?.let {
                val manager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // No active network, or no context at all, yields false.
                val info = manager.activeNetworkInfo ?: return false
                return info.isAvailable
            }
            return false
        }

        @SuppressLint("MissingPermission")
        @JvmStatic
        fun isWifiConnected(): Boolean {
            try {
                // Any exception from the connectivity lookups is printed and treated as no Wi-Fi.
                if (isNetworkAvailable()) {
                    YWImageComponent.config.context?.let {
                        val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val networkInfo = connectivityManager.activeNetworkInfo //获取活动网络信息
                        if (networkInfo != null && networkInfo.isAvailable) {
                            val nType = NetworkMonitor.getType(networkInfo)
                            return nType == ConnectivityManager.TYPE_WIFI //判断网络类型
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }
}
