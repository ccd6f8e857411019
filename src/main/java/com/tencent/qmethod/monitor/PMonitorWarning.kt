/*
 * Singleton whose methods accept a report strategy per API call and a warning configuration for a
 * debug popup.
 */
package com.tencent.qmethod.monitor

import com.tencent.qmethod.pandoraex.api.ReportStrategy

object PMonitorWarning {

  fun onApiInvoke(reportStrategy: ReportStrategy) {}

  fun openDebugWarningPopup(warningConfig: WarningConfig = WarningConfig()) {}
}
