/*
 * Fetches A/B experiment assignments for the current user and device, then attaches the resulting
 * experiment ids to analytics reporting. requestABData builds a parameter map from login state,
 * device identifiers, app credentials, a version string and the install channel, and hands it to
 * the ABTest singleton. The result arrives asynchronously through a listener. On success the ids
 * are read back from the singleton and passed to BeaconReport as additional params; on failure
 * only a log line is written.
 */
package com.ixlefen.dreamer.launch

import android.content.Context
import android.text.TextUtils
import com.qq.reader.abtest_sdk.ABTest
import com.qq.reader.abtest_sdk.task.BaseTask
import com.qq.reader.abtest_sdk.task.BaseTaskListener
import com.qq.reader.common.utils.ChannelUtil
import com.qq.reader.component.logger.Logger
import com.tencent.beacon.event.open.BeaconReport
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import org.json.JSONObject

object ABTestHandler {

    private val appId = "YOUR_ABTEST_APP_ID"

    private val appKey = "YOUR_ABTEST_APP_KEY"

    fun requestABData(context: Context) {
        Logger.i("ABTestHandler", "[requestABData] invoked.", true)
        // The capacity of 7 matches the largest set of keys put below: guid, qimei, qrsn_new,
        // appId, appKey, version and channel.
        val params = HashMap<String, String>(7)
        // A logged-out user gets an empty guid, so the isEmpty check below leaves the guid key out
        // of the request.
        val guid = if (LoginManager.isLoggedIn()) {
            LoginManager.getCurrentUser().guid
        } else {
            ""
        }
        val qimei = GlobalConfig.getQimei16()
        val qimei36 = GlobalConfig.getQimei36()
        if (!TextUtils.isEmpty(guid)) {
            params["guid"] = guid!!
        }
        params["qimei"] = qimei
        params["qrsn_new"] = qimei36
        params["appId"] = appId
        params["appKey"] = appKey
        params["version"] = "1.0.03.888"
        val channel = ChannelUtil.getChannel(context)
        params["channel"] = channel
        ABTest.getInstance()
            .fetchExperiments(params, object : BaseTaskListener<JSONObject?> {
                override fun onSuccess(task: BaseTask<*, JSONObject?>?, result: JSONObject?) {
                    Logger.i("ABTestHandler", "[onTaskCompleted] result = $result", true)
                    val userProperties = HashMap<String, String>()
                    // The ids are read from the SDK singleton's experimentIds, not parsed out of
                    // result, which is only logged.
                    val abTest = ABTest.getInstance().experimentIds
                    userProperties["abtest"] = abTest
                    BeaconReport.getInstance().setAdditionalParams(userProperties)
                }

                override fun onError(task: BaseTask<*, JSONObject?>?, e: Exception?) {
                    Logger.i("ABTestHandler", "[onTaskFailed] exception = $e", true)
                }
            })
    }
}
