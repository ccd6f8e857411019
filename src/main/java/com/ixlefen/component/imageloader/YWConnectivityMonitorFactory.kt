package com.ixlefen.component.imageloader

import android.content.Context
import com.bumptech.glide.manager.ConnectivityMonitor
import com.bumptech.glide.manager.ConnectivityMonitorFactory
import com.bumptech.glide.manager.DefaultConnectivityMonitorFactory

/**
 * The connectivity monitor YWGlideAppModule may hand Glide; it is off, so Glide keeps its own.
 */
object YWConnectivityMonitorFactory : ConnectivityMonitorFactory {

    @JvmStatic
    fun isEnabled(): Boolean = false

    override fun build(context: Context, listener: ConnectivityMonitor.ConnectivityListener): ConnectivityMonitor =
        DefaultConnectivityMonitorFactory().build(context, listener)
}
