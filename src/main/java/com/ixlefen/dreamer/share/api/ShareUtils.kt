/*
 * Resolves a share directory under the app's cache, creating it when missing, and returns its
 * absolute path as a string.
 */
package com.ixlefen.dreamer.share.api

import android.content.Context

import java.io.File

object ShareUtils{
    fun getShareDirPath(context: Context?): String {
        if(context == null){
            return ""
        }
        val externalCacheDir = context.externalCacheDir
        val shareDir: File
        // Falls back to the internal cache when the external cache is null or does not exist.
        shareDir = if(externalCacheDir != null && externalCacheDir.exists()){
            File("${externalCacheDir}/share/")
        }else{
            File("${context.cacheDir}/share/")
        }
        if(!shareDir.exists()){
            shareDir.mkdirs()
        }
        return shareDir.absolutePath
    }
}
