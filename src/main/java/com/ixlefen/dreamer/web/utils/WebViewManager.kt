/*
 * Keeps a small pool of pre-built FixedWebView instances, created while the main thread's message
 * queue is idle, so a page can take a ready view instead of building one on demand. initPool
 * stores the application wrapper and the target size, then schedules the first preload. Each view
 * taken by obtainWebView schedules a replacement. Pooled views are held through soft references
 * and are all built on one shared MutableContextWrapper, whose base context attachContext switches
 * to the caller's context.
 */
package com.ixlefen.dreamer.web.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.ixlefen.dreamer.web.view.FixedWebView
import java.lang.ref.SoftReference

@SuppressLint("StaticFieldLeak")
object WebViewManager {

    /**
     * WebView的复用池
     */
    private val webViewPool: ArrayList<SoftReference<FixedWebView>> = ArrayList()

    /**
     * 复用池大小
     */
    private var poolSize: Int = 0

    /**
     * 全局WebView的ContextWrapper
     */
    private var appContextWrapper: MutableContextWrapper? = null

    /**
     * 当前消息队列
     */
    private var messageQueue: MessageQueue? = null

    /**
     * 在消息队列空闲时补充复用池，消息队列未初始化时先初始化
     */
    private fun scheduleIdlePreload() {
        val queue = messageQueue
        if (queue != null) {
            // The idle handler runs once because preloadOne returns false, so each scheduling adds
            // at most one view. For example, initPool with a size of 3 adds one view in one idle
            // pass, not three.
            queue.addIdleHandler {
                preloadOne()
            }
        } else {
            initMessageQueue()
        }
    }

    private fun preloadOne(): Boolean {
        if (webViewPool.size < poolSize) {
            // Nothing is added until initPool has set the wrapper.
            appContextWrapper?.let { wrapper ->
                webViewPool.add(SoftReference(FixedWebView(wrapper)))
            }
        }
        return false
    }

    /**
     * 初始化消息队列
     */
    private fun initMessageQueue() {
        // Looper.getQueue exists only from API 23. Earlier versions read Looper.myQueue inside a
        // post to the main looper, so the queue is taken on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageQueue = Looper.getMainLooper().queue
            scheduleIdlePreload()
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                messageQueue = Looper.myQueue()
                scheduleIdlePreload()
            }
        }
    }

    fun obtainWebView(context: Context, index: Int): FixedWebView? {
        var webView: FixedWebView? = null
        if (webViewPool.isNotEmpty() && (webViewPool.size > index)) {
            val webViewRef = webViewPool[index]
            webViewPool.removeAt(index)
            scheduleIdlePreload()
            webView = webViewRef.get()
            attachContext(webView, context)
        } else {
            webView = FixedWebView(context)
        }
        return webView
    }

    fun initPool(application: Context, webViewPoolSize: Int) {
        appContextWrapper = MutableContextWrapper(application)
        poolSize = webViewPoolSize
        scheduleIdlePreload()
    }

    fun attachContext(webView: FixedWebView?, context: Context) {
        if (webView != null) {
            val webViewContext = webView.context
            if (webViewContext == null || webViewContext is MutableContextWrapper) {
                (webViewContext as MutableContextWrapper).setBaseContext(context)
            }
        }
    }

}
