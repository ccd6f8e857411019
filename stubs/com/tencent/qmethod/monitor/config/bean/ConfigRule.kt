// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: one rule for a module, api and scene.
package com.tencent.qmethod.monitor.config.bean

import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.Silence

data class ConfigRule(
    val module: String,
    val api: String,
    val scene: String,
    val rule: GeneralRule?,
    val highFrequency: HighFrequency?,
    val silence: Silence?,
    val cacheTime: CacheTime?
)
