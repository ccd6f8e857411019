// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: one personal-data field to look for in traffic.
package com.tencent.qmethod.monitor.ext.traffic

class NetworkCaptureRule(
    val name: String,
    val keys: Array<String>,
    val level: Int,
    val valueRegex: Array<Regex>,
    val valueProvider: (() -> String?)? = null
)
