/*
 * Runs the launch screen's agreement and notification prompts, then opens MainActivity. onCreate
 * records the start time and calls decideLaunchFlow, which shows one of three things. A first
 * launch gets the user agreement dialog; an accepted agreement whose version differs from the
 * stored latest gets the update dialog; otherwise the notification prompt is shown. Each path ends
 * in gotoLanding, which holds the splash for at least two seconds unless the intent carries a data
 * URI, then starts MainActivity with that URI and finishes. Refusing the privacy or update dialog
 * finishes the activity without opening MainActivity.
 */
package com.ixlefen.dreamer.launch

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.launch.AgreementUtil
import com.xx.reader.launch.CommonAgreementDialog
import com.ixlefen.baseutil.NotificationsUtils
import com.ixlefen.dreamer.R
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog
import com.ixlefen.dreamer.main.MainActivity

class SplashActivity : ReaderBaseActivity() {

    /**
     * Set in onCreate; gotoLanding measures the elapsed splash time from this value.
     */
    private var startTime: Long = 0

    companion object {
        const val TAG = "SplashActivity"
    }

    private val viewModel by lazy {
        ViewModelProvider(this)[SplashViewModel::class.java]
    }

    private var userAgreementDialog: CommonAgreementDialog? = null
    private var privacyDialog: CommonAgreementDialog? = null
    private var agreementUpdateDialog: CommonAgreementDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        setContentView(R.layout.activity_splash)
        decideLaunchFlow()
    }

    /**
     * In both accepted branches the latest-agreement query is issued after the dialog or prompt
     * has started. It is never issued on first launch.
     */
    private fun decideLaunchFlow() {
        if (GlobalConfig.isAcceptedUserAgreement()) {
            //有更新协议
            if (isAgreementVersionChanged()) {
                showUserAgreementUpdateDialog()

            } else {
                //协议无更新，非第一次启动
                showOpenNotifyDialog()
            }
            viewModel.queryLatestAgreement()
        } else {
            //第一次启动，用户尚未同意协议
            showUserAgreementDialog()
        }
    }

    /**
     * For example, an accepted version of 2 against a stored latest version of 3 returns true,
     * which shows the update dialog.
     */
    private fun isAgreementVersionChanged(): Boolean {
        return GlobalConfig.currentAgreementVersion != LaunchConfig
            .getLatestAgreementVersion()
    }

    /**
     * With isUpdate true, agreeing records the stored latest version as accepted and lands
     * directly. Otherwise agreeing runs the first-run landing.
     */
    private fun showPrivacyDialog(isUpdate: Boolean = false) {
        privacyDialog = CommonAgreementDialog.Builder(this)
            .setTitle(
                "隐私保护提示"
            )
            .setContent(AgreementUtil.privacyText)
            .setDisagree("不同意并退出") {
                privacyDialog?.dismiss()
                // Refusing closes the splash without calling gotoLanding, so MainActivity is never
                // started.
                finish()
                EventTrackAgent.trackView(it);
            }
            .setAgree("同意") {
                privacyDialog?.dismiss()
                if (isUpdate) {
                    GlobalConfig
                        .currentAgreementVersion = LaunchConfig.getLatestAgreementVersion()
                    gotoLanding()
                } else {
                    firstLaunchLanding()
                }
                EventTrackAgent.trackView(it);
            }
            .build()
        privacyDialog?.show()
    }

    /**
     * The agreement is marked accepted before the post-agreement initialization runs, so the next
     * launch takes the accepted branch of decideLaunchFlow.
     */
    private fun firstLaunchLanding() {
        Logger.i(TAG, "[firstLaunchLanding] invoked.", true)
        GlobalConfig.setAcceptedUserAgreement(true)
        LaunchInitializer.initAfterAcceptedAgreement(application)
        val enabled: Boolean = NotificationsUtils.isNotificationEnabled(this)
        if (enabled) {
            gotoLanding()
        } else {
            showOpenNotifyDialog()
        }

    }

    /**
     * When notifications are already enabled, this goes straight to landing and shows no dialog.
     */
    private fun showOpenNotifyDialog() {
        Logger.i(TAG, "showOpenNotifyDialog invoked.", true)
        val enabled: Boolean = NotificationsUtils.isNotificationEnabled(this)
        if (enabled) {
            gotoLanding()
        } else {
            val openNotifyDialog = CommonDialog.Builder(this)
                .title("你可能错过重要消息")
                .content("开启消息通知，不错过互动消息")
                .positive("打开通知") { v ->
                    gotoLanding()
                    // The settings screen is posted 200 ms later through the activity's handler,
                    // after gotoLanding has already queued its own delayed landing.
                    handler?.postDelayed(Runnable {
                        NotificationsUtils.openNotificationSettings(this)
                    }, 200)
                    EventTrackAgent.trackView(v)
                }
                .negative("取消") { v ->
                    gotoLanding()
                    EventTrackAgent.trackView(v)
                }.gravity(Gravity.BOTTOM)
                .build()
            // Touching outside does not dismiss the dialog, so the user has to pick one of the two
            // buttons.
            openNotifyDialog.setCanceledOnTouchOutside(false);
            openNotifyDialog.show()
        }
    }

    /**
     * For example, 500 ms elapsed gives a delay of 1500 ms, and 2500 ms elapsed gives 0. Any
     * non-empty dataString also forces 0. The posted runnable both starts MainActivity and
     * finishes the splash.
     */
    private fun gotoLanding() {
        val elapsedTime = System.currentTimeMillis() - startTime
        var delayTime: Long = 0
        if (elapsedTime < 2000) { // 小于2秒
            delayTime = 2000 - elapsedTime
        }
        val dataString = intent.dataString
        // 如果有 scheme 打开的请求，没必要加载渐变动画，直接打开
        if (!TextUtils.isEmpty(dataString)) {
            delayTime = 0;
        }

        Logger.i(TAG, "[landingPage] delayTime = $delayTime uri = $dataString ", true)

        handler?.postDelayed(Runnable { MainActivity.start(this, deepLinkUrl = dataString)
            finish()
        }, delayTime)
    }

    /**
     * Refusing here does not exit; it opens the privacy dialog, where the user can still agree.
     * Agreeing here runs the first-run landing.
     */
    private fun showUserAgreementDialog() {
        val builder = CommonAgreementDialog.Builder(this)
            .setTitle("欢迎来到筑梦岛")
            .setContent(AgreementUtil.thanksText)
            .setDisagree("不同意") { v ->
                Logger.i(TAG, "[showUserAgreementDialog] 拒绝用户协议。", true)
                userAgreementDialog?.dismiss()
                showPrivacyDialog()
                EventTrackAgent.trackView(v);
            }
            .setAgree("同意") { v ->
                Logger.i(TAG, "[showUserAgreementDialog] 同意并继续用户协议。", true)
                userAgreementDialog?.dismiss()
                firstLaunchLanding()
                EventTrackAgent.trackView(v);
            }
        userAgreementDialog = builder.build()
        userAgreementDialog?.show()
    }

    /**
     * The content comes from LaunchConfig and is an empty string if nothing was saved. Agreeing
     * stores the latest version as accepted, so isAgreementVersionChanged returns false on the
     * next launch.
     */
    private fun showUserAgreementUpdateDialog() {
        Logger.i(TAG, "[showUserAgreementUpdateDialog] invoked.", true)
        val builder = CommonAgreementDialog.Builder(this)
            .setTitle("隐私政策及服务条款更新")
            .setContent(LaunchConfig.getLatestAgreementContent())
            .setDisagree("不同意并退出") {
                agreementUpdateDialog!!.dismiss()
                finish()
                EventTrackAgent.trackView(it);
            }
            .setAgree("同意") {
                agreementUpdateDialog!!.dismiss()
                GlobalConfig
                    .currentAgreementVersion = LaunchConfig.getLatestAgreementVersion()
                gotoLanding()
                EventTrackAgent.trackView(it);
            }
        agreementUpdateDialog = builder.build()
        agreementUpdateDialog?.show()
    }

    /**
     * SilentCallMonitor is notified of each user interaction before the default handling runs.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

}
