/*
 * Gives privacy settings three clickable rows. Back closes the screen. The policy row asks the
 * IWebApi service, found through YWRouter, to open the privacy agreement URL. The permission row
 * hands off to PermissionJumpCompat. Each click is reported to EventTrackAgent after its action
 * runs.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.activity

import android.os.Bundle
import android.view.View
import com.qq.reader.common.permission.PermissionJumpCompat
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.web.api.IWebApi

/**
 * Privacy management from the settings page: the privacy policy, and the system page where the
 * app's permissions are granted or withdrawn.
 */
class XXPrivacyActivity : ReaderBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xx_activity_privacy)
        findViewById<View>(R.id.privacy_back).setOnClickListener {
            finish()
            EventTrackAgent.trackView(it)
        }
        findViewById<View>(R.id.privacy_policy).setOnClickListener {
            // The web service is looked up on every click, not kept in a field.
            YWRouter.getService(IWebApi::class.java).openWebPage(this, ServerUrl.H5.privacyAgreementUrl)
            EventTrackAgent.trackView(it)
        }
        findViewById<View>(R.id.privacy_permission).setOnClickListener {
            PermissionJumpCompat(this).jumpPermissionPage()
            EventTrackAgent.trackView(it)
        }
    }

    /**
     * Passes each user interaction to SilentCallMonitor before the default handling.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
