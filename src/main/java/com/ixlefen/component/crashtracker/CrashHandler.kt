/*
 * Acts as an uncaught-exception handler that chains to the handler it was built with. On a crash
 * it writes the thread and the throwable, together with the modules registered in
 * CrashTracker.moduleCache, to a timestamped log through CrashWriter. createLogFile must succeed
 * before the crash, or nothing is written. The crash is not forwarded when the previous handler's
 * class already appears on the current stack. A previous handler whose class name contains
 * RuntimeInit is called only after a 3-second sleep.
 */
package com.ixlefen.component.crashtracker

import android.os.SystemClock
import android.util.Log
import com.ixlefen.component.crashtracker.cache.CrashWriter
import java.io.File

/**
 * 异常捕获处理
 */
internal class CrashHandler(handler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    // 上一个异常处理器
    private var previousHandler: Thread.UncaughtExceptionHandler?
    private var previousHandlerClassName: String? = null
    private var isRuntimeInitHandler = false
    private var logFile: File? = null


    fun createLogFile(dir: File) {
        try {
            // The file is named by the current epoch milliseconds, for example 1700000000000.log,
            // and logFile stays null if that file already exists or creation fails.
            val file = File(dir, System.currentTimeMillis().toString() + ".log")
            val parentFile = file.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            if (!file.exists()&&file.createNewFile()) {
                logFile = file
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getLogFile(): File? {
        return logFile
    }

    init {
        val handlerClassName: String = javaClass.name
        // Comparing class names stops this handler from chaining to another instance of its own
        // class; previousHandler then stays null and no crash is forwarded.
        if (handler != null && handlerClassName == handler.javaClass.name) {
            previousHandler = null

        } else {
            previousHandler = handler
            if (handler != null) {
                //提前缓存住className
                previousHandlerClassName = previousHandler?.javaClass?.name
                isRuntimeInitHandler = previousHandlerClassName
                    ?.contains("com.android.internal.os.RuntimeInit") == true
            }
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {

        var containedInStackTrace = false

        //寻找异常调用栈中的上一个或更前的注入的异常处理器
        val cost0 = SystemClock.elapsedRealtimeNanos()
        Log.d("uncaughtException", "before outer handle $t")
        val stackTrace = Thread.currentThread().stackTrace
        if (previousHandlerClassName != null) { // 之前也操作过异常处理器注入
            for (stackTraceItem in stackTrace) { // 命中该类名
                // Matching is by substring of each frame's class name, so a frame from a nested
                // class of the previous handler also counts as a hit.
                if (previousHandlerClassName?.let {
                        stackTraceItem.className
                            .contains(it)
                    } == true) {
                    containedInStackTrace = true
                    break
                }
            }
        }

        val cost1 = SystemClock.elapsedRealtimeNanos()

        val eventuallyCost: Long = cost1 - cost0
        Log.d("uncaughtException", "end check cost=" + eventuallyCost + "纳秒 | " + eventuallyCost.toFloat() / 1000 / 1000 + "毫秒")

        try {
            if (logFile != null && logFile!!.canWrite()) {
                val modules = CrashTracker.moduleCache.modules
                CrashWriter(
                    modules,
                    logFile!!
                ).writeUncaughtException(t, e)
            }

            //交由之前的异常处理器处理
            //检测是否已经加载之前的异常处理器
            if (!containedInStackTrace&&!isRuntimeInitHandler ) {
                previousHandler?.uncaughtException(t, e) //将异常传递下去
            }
            if(isRuntimeInitHandler){
                // 系统默认的异常处理器：延时3秒后再交给它处理
                Thread.sleep(3000)
                previousHandler?.uncaughtException(t, e)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()

        }
        // Clearing the reference means that a second call on this instance forwards to no handler.
        previousHandler = null
    }


}
