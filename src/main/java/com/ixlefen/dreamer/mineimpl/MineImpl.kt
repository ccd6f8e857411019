/*
 * Exposes the mine module's API through a router path, so callers reach it without a direct
 * reference. Each override hands its arguments to one helper. init starts younger-mode lifecycle
 * observation, openPage starts the data list activity, showFeedback submits feedback with a
 * recent-log upload config, and openMyCenter calls the younger-mode tip helper. The class holds no
 * state.
 */
package com.ixlefen.dreamer.mineimpl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.xx.reader.api.listener.OnFeedbackListener
import com.ixlefen.dreamer.mine.api.IMineApi
import com.ixlefen.dreamer.mineimpl.mine.list.VCDataListActivity
import com.ixlefen.dreamer.mineimpl.mine.ui.feedback.FeedbackManager
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil
import com.ixlefen.dreamer.mineimpl.setting.ui.younger.helper.YoungerModeLifecycleListener
import org.json.JSONObject

@Route(path = "/mine/api")
class MineImpl : IMineApi {
    companion object {}

    /**
     * Only the lifecycle observer is registered here; the passed context is not used.
     */
    override fun init(context: Context) {
        YoungerModeLifecycleListener.observeActivityLifecycle()
    }

    override fun openPage(activity: Activity?, url: String?, bundle: Bundle?) {
        VCDataListActivity.start(activity, url, bundle)
    }

    override fun showFeedback(
        context: Context?,
        jsonParams: JSONObject?,
        needAppendLog: Boolean,
        listener: OnFeedbackListener?
    ) {
        FeedbackManager.submitFeedback(
            context,
            FeedbackManager.LogUploadConfig.createRecentConfig(),
            jsonParams,
            needAppendLog,
            listener
        )
    }

    override fun openMyCenter(activity: Activity?) {
        YoungerModeUtil.showTipDialogIfNeeded(activity)
    }
}
