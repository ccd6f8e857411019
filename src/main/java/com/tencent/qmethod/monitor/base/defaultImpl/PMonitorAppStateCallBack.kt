/*
 * Forwards app foreground and background transitions to PandoraEx and four helpers. Both
 * directions call the same five targets in the same order.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import com.tencent.qmethod.monitor.base.util.ProcessForegroundHelper
import com.tencent.qmethod.pandoraex.api.PandoraEx
import com.tencent.qmethod.pandoraex.core.ext.broadcast.ReceiverDispatchHelper
import com.tencent.qmethod.pandoraex.core.ext.file.ContentObserverHelper
import com.tencent.qmethod.pandoraex.core.ext.file.FileObserverHelper

class PMonitorAppStateCallBack : IAppStateCallback {

    /**
     * Runs synchronously on whatever thread delivers the transition.
     */
    override fun onBackground() {
        PandoraEx.onApplicationBackground()
        ProcessForegroundHelper.onBackground()
        ReceiverDispatchHelper.onBackground()
        FileObserverHelper.onBackground()
        ContentObserverHelper.onBackground()
    }

    override fun onForeground() {
        PandoraEx.onApplicationForeground()
        ProcessForegroundHelper.onForeground()
        ReceiverDispatchHelper.onForeground()
        FileObserverHelper.onForeground()
        ContentObserverHelper.onForeground()
    }
}
