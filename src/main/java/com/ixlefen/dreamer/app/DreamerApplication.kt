/*
 * Application entry point that sets up PMonitor in attachBaseContext, which runs before onCreate.
 * onCreate then runs the pre-agreement launch work with the main-process flag. Post-agreement
 * initialization, account-change GUID reset and the Ostar query are passed on to LaunchInitializer
 * through separate public methods.
 */
package com.ixlefen.dreamer.app

import android.app.Application
import android.content.Context
import com.qq.reader.component.logger.Logger
import com.xx.reader.common.MainProcessChecker
import com.xx.reader.pmonitor.PMonitorManager
import com.ixlefen.dreamer.common.ui.main.LaunchHandler
import com.ixlefen.dreamer.launch.LaunchInitializer

open class DreamerApplication : Application(), LaunchHandler {
    private val TAG = "DreamerApplication"

    /**
     * Computed once on first access, which is the log line in onCreate, and reused afterwards.
     */
    private val isMainProcess by lazy { MainProcessChecker.isMainProcess(this) }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)

        // 初始化 PMonitor
        PMonitorManager.getInstance().init(this)
    }

    override fun onCreate() {
        super.onCreate()
        Logger.i(TAG, "[onCreate] isMainProcess = $isMainProcess", true)
        // Only the work allowed before agreement acceptance runs here. The rest waits for
        // initAfterAcceptAgreement.
        LaunchInitializer.initBeforeAgreement(this, isMainProcess)
    }

    override fun onAccountChanged(lastUid: String, newUid: String) {
        LaunchInitializer.resetGuid(this, lastUid, newUid)
    }

    fun initAfterAcceptAgreement() {
        LaunchInitializer.initAfterAcceptedAgreement(this)
    }

    fun queryOstarQimei() {
        LaunchInitializer.queryOstar16And36(this)
    }

}
