/*
 * Base for startup tasks: run() logs, then calls runTask(), which invokes the subclass's doTask()
 * while holding this task's ReentrantLock, marks it finished and wakes every thread waiting on its
 * condition. When dependOn is set, run() first takes that task's lock and may wait on its
 * condition before running its own work.
 */
package com.xx.reader.launch.task

import com.qq.reader.component.logger.Logger

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

abstract class AbsInitTask : Runnable {
    private val tag = "InitTask"

    //依赖的initTask是哪一个
    private var dependOn: AbsInitTask? = null
    private val lock = ReentrantLock()
    private var condition: Condition = lock.newCondition()
    private var finished = false//标识自身是否执行完成，用于判断是否可以执行下一个task

    protected abstract fun doTask()

    /**
     * Finished is set and waiters are signalled only if doTask() returns normally; an exception is
     * printed and swallowed, so finished stays false and run() still logs its end.
     */
    private fun runTask() {
        try {
            lock.lock()
            doTask()
            finished = true
            condition.signalAll()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            lock.unlock()
        }
    }

    override fun run() {
        Logger.i(tag, "do task start.")
        if (null == dependOn) {
            Logger.i(tag, "do task normally")
            runTask()
        } else {
            Logger.i(tag, "do task with dependOn")
            try {
                dependOn?.lock?.lock()
                while (!finished) {
                    dependOn?.condition?.await()
                }
                runTask()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                dependOn?.lock?.unlock()
            }
        }
        Logger.i(tag, "do task end.")
    }
}
