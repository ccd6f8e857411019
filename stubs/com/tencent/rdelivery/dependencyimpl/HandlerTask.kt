// Stand-in for the remote-config SDK (RDelivery), which can't be had here: runs tasks on a background thread.
package com.tencent.rdelivery.dependencyimpl

import android.os.Handler
import android.os.HandlerThread
import com.tencent.raft.standard.task.IRTask

class HandlerTask : IRTask {
    private val handler by lazy { Handler(HandlerThread("rdelivery_task").apply { start() }.looper) }

    override fun startTask(task: Runnable) {
        handler.post(task)
    }
}
