/*
 * Fetches the latest agreement from the ad configuration endpoint and caches its version and text
 * in LaunchConfig. queryLatestAgreement builds a JSON protocol task, sets its URL and hands it to
 * the shared ReaderTaskHandler. Parsing happens later in the listener callback, which reads
 * data[0].ads[0] of the response. Nothing is returned to the caller, so the result is visible only
 * through LaunchConfig.
 */
package com.ixlefen.dreamer.launch

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.qq.reader.component.logger.Logger
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderNetTask
import org.json.JSONObject

class SplashViewModel(application: Application) : AndroidViewModel(application) {

    private val tag = "SplashViewModel"

    fun queryLatestAgreement() {
        val netTask: ReaderNetTask = ReaderProtocolJSONTask(object :
            ReaderJSONNetTaskListener {
            override fun onConnectionRecieveData(
                task: ReaderProtocolTask,
                json: String,
                supportFlag: Long
            ) {
                try {
                    val rootObj = JSONObject(json)
                    // Only a code of 0 continues, and optInt also yields 0 when the field is
                    // absent, so a response with no code at all is treated as success.
                    if (rootObj.optInt("code") != 0) return
                    val dataArray = rootObj.optJSONArray("data") ?: return
                    if (dataArray.length() == 0) return
                    // Each empty or missing step returns silently. Errors thrown by the get*
                    // calls, such as a missing ads array or content string, end up in the catch
                    // below instead.
                    val adsArray = dataArray.optJSONObject(0).getJSONArray("ads")
                    if (adsArray.length() == 0) return
                    val advData = adsArray.optJSONObject(0) ?: return
                    Logger.i(tag, "[queryLatestAgreement] advData = $advData", true)
                    val content = advData.getString("content")
                    val controlParams = advData.optJSONObject("controlParams") ?: return
                    val versionNo = controlParams.optInt("versionNo")
                    // Version and content are saved together, and only for a positive version. A
                    // versionNo of 0, or none at all, leaves the cached agreement unchanged.
                    if (versionNo > 0) {
                        LaunchConfig.saveLatestAgreementVersion(versionNo)
                        LaunchConfig.saveLatestAgreementContent(content)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onConnectionError(task: ReaderProtocolTask, e: Exception) {

            }

        })
        netTask.setUrl(ServerUrl.adConfigUrl + "?positionIds=205108")
        ReaderTaskHandler.getInstance().addTask(netTask)
    }
}
