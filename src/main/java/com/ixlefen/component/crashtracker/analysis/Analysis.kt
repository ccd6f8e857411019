/*
 * Analyzes and removes stored crash files in the background once the main thread has gone idle.
 * start posts to the main looper, where a one-shot idle handler spawns a worker thread; that
 * thread runs CrashFileAnalysis on each file in dir except currentFile and deletes each file after
 * its analysis returns.
 */
package com.ixlefen.component.crashtracker.analysis

import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.concurrent.thread

class Analysis(private val dir: File, private val currentFile: File?) {

    private fun analyzeFile(file: File?) {
        val analysis = CrashFileAnalysis(file!!)
        analysis.analyze()
    }

    fun start() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            Looper.myQueue().addIdleHandler {
                thread {
                    //削峰处理一个一个分析，
                    synchronized(Analysis::class.java) {
                        if (dir.exists()) {
                            dir.listFiles()?.forEach { f ->
                                //排除当前正在写入的文件
                                if (f.absolutePath != currentFile?.absolutePath) {
                                    analyzeFile(f)
                                    f.delete()
                                }
                            }
                        }
                    }
                }
                // Returning false unregisters the idle handler after its first run, so each start
                // call triggers at most one pass over the directory.
                false
            }
        }
    }
}
