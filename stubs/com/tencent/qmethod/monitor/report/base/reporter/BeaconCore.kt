// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: builds report rows and accepts them; nothing is sent out.
package com.tencent.qmethod.monitor.report.base.reporter

import org.json.JSONArray
import org.json.JSONObject

object BeaconCore {
    fun getReportInfo(vararg values: String): JSONObject {
        val info = JSONObject()
        values.forEachIndexed { index, value -> info.put("param_$index", value) }
        return info
    }

    fun batchReport(rows: JSONArray) {
    }
}
