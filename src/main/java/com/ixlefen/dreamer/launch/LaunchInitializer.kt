/*
 * Starts the app's third-party SDKs and shared services in two phases, driven from the main
 * process. initBeforeAgreement sets up the app context, configuration, logging, tracking, dark
 * mode, the web view pool and notification channels. It then hands off to
 * initAfterAcceptedAgreement, which proceeds only once the user agreement is accepted. That second
 * phase configures networking, crash and upgrade reporting, device identifiers, login, payment,
 * A/B tests, the web core, push and IM. The device identifier query started by initOstar runs
 * asynchronously, retries on failure, and on its first success pushes the identifier into the
 * reporter, push, crash, login and attribution components.
 */
package com.ixlefen.dreamer.launch

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.ProcessLifecycleOwner
import com.qq.reader.abtest_sdk.ABTest
import com.qq.reader.common.abtest.ABRdmEventNameFilter
import com.qq.reader.common.login.LoginService
import com.qq.reader.common.monitor.RDMDelegate
import com.qq.reader.common.notification.NotificationBuilderFactory
import com.qq.reader.common.ostar.OstarParamsBuilder
import com.qq.reader.common.ostar.OstarSDKUtil
import com.qq.reader.common.stat.RDMThreadProvider
import com.qq.reader.common.utils.ChannelUtil
import com.qq.reader.component.logger.LogConfiguration
import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.PageFrameUtil
import com.qq.reader.statistics.Configuration
import com.qq.reader.statistics.SpiderSDK
import com.qq.reader.statistics.SpiderSelector
import com.qq.reader.statistics.outputter.formatter.RdmOutputFormatter
import com.tencent.beacon.event.open.BeaconConfig
import com.tencent.beacon.event.open.BeaconReport
import com.tencent.feedback.eup.CrashReport
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.tencent.smtt.sdk.QbSdk
import com.tencent.upgrade.bean.UpgradeConfig
import com.tencent.upgrade.callback.Logger as UpgradeLogger
import com.tencent.upgrade.core.UpgradeManager
import com.xx.reader.appconfig.Debug
import com.xx.reader.appconfig.ServerUrl
import com.xx.reader.chat.XXChatBusinessApi
import com.xx.reader.common.MainProcessChecker
import com.xx.reader.launch.task.BuglyInitTask
import com.xx.reader.launch.task.BuglyOAMonitorTask
import com.xx.reader.pmonitor.PMonitorManager
import com.ixlefen.component.basic.YWBasic
import com.ixlefen.component.rdm.RDM
import com.ixlefen.component.router.YWRouter
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderIOTask
import com.ixlefen.component.task.ordinal.ReaderShortTask
import com.ixlefen.dreamer.app.AppConfigHelper
import com.ixlefen.dreamer.common.config.CloudConfigHandler
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.common.config.XLogConfig
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.common.net.RetrofitConfig
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.runtime.SmartRefreshLayoutConfig
import com.ixlefen.dreamer.common.timing.AppUsingTimeReportController
import com.ixlefen.dreamer.helper.AppConfigInit
import com.ixlefen.dreamer.helper.ReaderNetTaskHeaderProvider
import com.ixlefen.dreamer.helper.SpiderEventReporter
import com.ixlefen.dreamer.helper.SpiderThreadExecutor
import com.ixlefen.dreamer.helper.net.RequestHeaderInterceptor
import com.ixlefen.dreamer.helper.net.RequestInterceptor
import com.ixlefen.dreamer.helper.ywpay.YWPayIniter
import com.ixlefen.dreamer.iminit.IMSDKInitSingleton
import com.ixlefen.dreamer.iminit.bean.IMUserData
import com.ixlefen.dreamer.iminit.inter.IMInitListener
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.dreamer.main.AttributeHandler
import com.ixlefen.dreamer.mine.api.IMineApi
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil
import com.ixlefen.dreamer.oaid.OaidKit
import com.ixlefen.dreamer.web.utils.WebViewManager
import com.ixlefen.logreporter.YWLogReporter
import com.ixlefen.networking.http.HttpClientWrapper
import com.ixlefen.networking.http.HttpLog
import com.ixlefen.push.YWPushSDK
import com.ixlefen.ywlogin.HostType
import com.ixlefen.ywlogin.YWLogin
import java.net.Proxy
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Holds process-wide state, so its two flags live as long as the process and are shared by every
 * caller of queryOstar16And36.
 */
object LaunchInitializer {

    private const val TAG = "LaunchInitializer"

    /**
     * Becomes true on the first successful identifier query, so later successes only log and do
     * not push the values out again.
     */
    private var queryOstarSucceed: Boolean = false

    //用于记录  queryOstar16And36的重试次数
    private val retryCount: AtomicInteger = AtomicInteger()

    /**
     * Schedules a token refresh for the current login type; it is called from initYWLogin after
     * YWLogin.init so the login module is configured first.
     */
    private fun startRefreshToken(context: Context) {
        // With no logged-in user there is no token to refresh, so this returns before touching the
        // current user.
        if (!LoginManager.isLoggedIn()) {
            return
        }
        Logger.i(TAG, "[startRefreshToken] invoked.", true)
        LoginService.scheduleTokenRefresh(
            context,
            LoginManager.getCurrentUser().loginType, true, false, false
        )
    }

    /**
     * Initializes the A/B test SDK in test-env mode when Debug says so, then requests experiment
     * data through ABTestHandler.
     */
    private fun initABTest(context: Context) {
        Logger.i(TAG, "[initABTest] invoked.", true)
        ABTest.getInstance().init(context, Debug.isInTestEnv())
        ABTestHandler.requestABData(context)
    }

    /**
     * Configures the beacon reporter with device model, channel, experiment ids, identifiers and
     * the current user id, then starts it.
     */
    private fun initBeacon(context: Context) {
        val beaconReport = BeaconReport.getInstance()
        // Logging stays off and process info is not collected, whatever the build.
        beaconReport.setLogAble(false)
        beaconReport.setModel(DeviceInfoMonitor.getModel())
        beaconReport.setChannelID(ChannelUtil.getChannel(context))

        // This reads whatever experiment ids the A/B test SDK holds at this moment; within
        // initAfterAcceptedAgreement initABTest runs later, so the value is the one present before
        // that call.
        val experimentIds = ABTest.getInstance().experimentIds
        Logger.i(
            TAG,
            "[initBeacon] mode = release   experimentIds = " + experimentIds,
            true
        )
        // The extra params always carry the mode "release" and the experiment ids, and are
        // attached to every report through setAdditionalParams.
        val params: MutableMap<String, String> = HashMap()
        params["dm"] = "release"
        params["abtest"] = experimentIds

        // The OAID is set only if one is already stored; otherwise initOaid's success callback
        // sets it on the reporter later, once the asynchronous fetch returns.
        val oaid = GlobalConfig.getOaid()
        if (!TextUtils.isEmpty(oaid)) {
            Logger.i(TAG, "[initBeacon]  oaid  = $oaid", true)
            beaconReport.setOAID(oaid)
        }

        beaconReport.setAdditionalParams(params)
        // The stored identifiers may still be empty at this point; queryOstar16And36 calls
        // setOstar again with fresh values on its first success.
        beaconReport.setOstar(GlobalConfig.getQimei16(), GlobalConfig.getQimei36())
        beaconReport.setQQ(LoginManager.getCurrentUser().userId)
        beaconReport.setCollectProcessInfo(false)

        val beaconConfig = BeaconConfig.builder()
            .build()
        // start is called last, so the reporter is started only after every field above has been
        // set.
        beaconReport.start(context, "YOUR_BEACON_APP_KEY", beaconConfig)
    }

    /**
     * Runs both Bugly tasks synchronously on the calling thread, with crash setup before the
     * monitor task.
     */
    private fun initBugly(context: Context) {
        BuglyInitTask(context).run()
        BuglyOAMonitorTask(context).run()
    }

    /**
     * Configures the upgrade SDK for the current user and starts it in the background, so this
     * returns before the upgrade manager is ready.
     */
    private fun initGrayRelease(context: Context) {
        Logger.i(TAG, "[initGrayRelease] invoked.", true)
        val upgradeConfig = UpgradeConfig()
        upgradeConfig.userId = LoginManager.getCurrentUser().userId
        upgradeConfig.appId = "YOUR_UPGRADE_APP_ID"
        // 3600 × 6 × 1000 = 21,600,000 ms, a six-hour cache lifetime; the product fits in Int
        // before widening to Long.
        upgradeConfig.cacheExpireTime = (3600 * 6 * 1000).toLong()
        upgradeConfig.debugMode = false
        upgradeConfig.allowDownloadOverMobile = true
        // Routes each upgrade SDK log level to the matching Logger level under this object's tag,
        // with both SDK strings in the message.
        upgradeConfig.customLogger = object : UpgradeLogger {
            override fun d(p0: String?, p1: String?) {
                Logger.d(TAG, "[initGrayRelease] p0=$p0 p1=$p1", true)
            }

            override fun e(p0: String?, p1: String?) {
                Logger.e(TAG, "[initGrayRelease] p0=$p0 p1=$p1", true)
            }

            override fun i(p0: String?, p1: String?) {
                Logger.i(TAG, "[initGrayRelease] p0=$p0 p1=$p1", true)
            }

            override fun w(p0: String?, p1: String?) {
                Logger.w(TAG, "[initGrayRelease] p0=$p0 p1=$p1", true)
            }
        }
        // GlobalScope ties the work to no lifecycle, so init keeps running on the IO dispatcher
        // regardless of which screen is shown.
        GlobalScope.launch(Dispatchers.IO) {
            UpgradeManager.getInstance().init(context, upgradeConfig)
        }
    }

    /**
     * Gives RetrofitFactory the interceptor chain for the clients it creates.
     */
    private fun initHttp() {
        RetrofitFactory.setConfig(object : RetrofitConfig {
            // Builds a new list on every call, with RequestInterceptor ahead of
            // RequestHeaderInterceptor, so requests pass through them in that order.
            override fun getInterceptors(): List<Interceptor> {
                    val list = mutableListOf<Interceptor>()
                    list.add(RequestInterceptor())
                    list.add(RequestHeaderInterceptor())
                    return list
                }
        })
    }

    /**
     * Configures the shared HttpClientWrapper with an OkHttp builder that carries
     * RequestInterceptor and, by config, a proxy setting.
     */
    private fun initHttpModule() {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(RequestInterceptor())
        // When net capture is disabled, Proxy.NO_PROXY makes OkHttp connect directly and ignore
        // any system proxy; otherwise the default proxy selection applies.
        if (!GlobalConfig.isEnableNetCapture) {
            builder.proxy(Proxy.NO_PROXY)
            Logger.i(TAG, "设置不允许抓包")
        } else {
            Logger.i(TAG, "设置可以抓包")
        }

        // The wrapper's logger forwards error, info and warn to Logger under the caller's tag.
        val wrapperBuilder = HttpClientWrapper.newBuilder()
        wrapperBuilder.setClientBuilder(builder)
            .setLogLevel(2)
            .setLogger(object : HttpLog.ILog {
                override fun error(tag: String, log: String) {
                    Logger.e(tag, log)
                }

                override fun info(tag: String, log: String) {
                    Logger.i(tag, log)
                }

                override fun warn(tag: String, log: String) {
                    Logger.w(tag, log)
                }
            })
        wrapperBuilder.build()
    }

    /**
     * Fetches the OAID on an IO task so the call does not block startup.
     */
    private fun initOaid(context: Context) {
        Logger.i(TAG, "[initOaid] invoked.", true)
        ReaderTaskHandler.getInstance().addTask(ReaderIOTask {
            OaidKit.fetchOaid(context, object : OaidKit.OaidCallback {
                // hasGotOaid is set on any success, even when the value is empty; only a non-empty
                // value is stored, given to the reporter and followed by a device attribution
                // report.
                override fun onSuccess(oaid: String?) {
                    GlobalConfig.hasGotOaid = true
                    Logger.i(TAG, "[initOaid] oaid = $oaid.", true)
                    if (!TextUtils.isEmpty(oaid)) {
                        GlobalConfig.setOaid(oaid!!)
                        BeaconReport.getInstance().setOAID(oaid)
                        AttributeHandler.reportDevice()
                    }
                }

                // Failure is only logged; nothing retries the fetch here.
                override fun onError(errorCode: Int, errorMsg: String) {
                    Logger.e(
                        TAG,
                        "[initOaid] onOaidError errorCode = $errorCode errorMsg = $errorMsg.",
                        true
                    )
                }
            })
        })
    }

    /**
     * Builds identifier SDK params from the channel, version name and the token exchange URL,
     * initializes the SDK, then starts the query at once.
     */
    private fun initOstar(context: Context) {
        val channel = ChannelUtil.getChannel(context)
        val builder = OstarParamsBuilder()
        val builder1 = builder.withChannelId(channel)
            .withVersionName("1.0.03.888")
        val ostarUrl = ServerUrl.URL_OSTART_16_36
        val params = builder1
            .withTokenExchangeUrl(ostarUrl)
            .params
        OstarSDKUtil.init2(context, params)
        // The query result arrives in callbacks; the retry budget it uses is reset in
        // initBeforeAgreement before this can run.
        queryOstar16And36(context)
    }

    /**
     * Starts the tracking SDK with an RDM output formatter, auto-tracking and exposure tracking
     * enabled and timing logs disabled; the selector is initialized afterwards.
     */
    private fun initSpider(application: Application) {
        SpiderSDK.init(
            application,
            Configuration()
                .setOutputFormatter(
                    RdmOutputFormatter(
                        SpiderThreadExecutor()
                    ),
                    SpiderEventReporter()
                )
                .enableLogging()
                .setTimingLogEnabled(false)
                .enableAutoTrack()
                .setAppId("YOUR_SPIDER_APP_ID")
                .setAppVersion("1.0.03.888")
                .enableExposureTracking()
        )
        SpiderSelector.getInstance().init(application)
    }

    /**
     * Applies the web core settings before initX5Environment so they take effect for that init,
     * and allows downloading the core without Wi-Fi.
     */
    private fun initTbsX5(context: Context) {
        Logger.i(TAG, "[initTbsX5] invoked.", true)
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.setDownloadWithoutWifi(true)
        // Both callbacks only log, so nothing waits on the web core being ready.
        QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                Logger.i(TAG, "initX5 onCoreInitFinished", true)
            }

            override fun onViewInitFinished(success: Boolean) {
                Logger.i(TAG, "initX5 onViewInitFinished = $success", true)
            }
        })
    }

    /**
     * Registers an IM connection listener, enables two chat features, injects the chat business
     * API, then fetches IM SDK info only when allowed.
     */
    private fun initTim(context: Context) {
        Logger.i(TAG, "[initTim] invoked.", true)
        // Every override calls super first and then only logs; none logs in again after kick-off
        // or signature expiry.
        TUILogin.addLoginListener(object : TUILoginListener() {
            override fun onConnectFailed(code: Int, error: String) {
                super.onConnectFailed(code, error)
                Logger.i(TAG, "腾讯IM  连接腾讯云服务器失败 code = " + code + " error = " + error, true)
            }

            override fun onConnectSuccess() {
                super.onConnectSuccess()
                Logger.i(TAG, "腾讯IM  已经成功连接到腾讯云服务器", true)
            }

            override fun onConnecting() {
                super.onConnecting()
                Logger.i(TAG, "腾讯IM  正在连接到腾讯云服务器", true)
            }

            override fun onKickedOffline() {
                super.onKickedOffline()
                Logger.i(
                    TAG,
                    "腾讯IM 当前用户被踢下线，此时可以 UI 提示用户，并再次调用 TUILogin 的 login() 函数重新登录。",
                    true
                )
            }

            override fun onUserSigExpired() {
                super.onUserSigExpired()
                Logger.i(
                    TAG,
                    "腾讯IM 在线时票据过期：此时您需要生成新的 userSig 并再次调用 TUILogin 的 login() 函数重新登录。",
                    true
                )
            }
        })
        TUIChatConfigs.getConfigs().getGeneralConfig()
            .setEnableMultiDeviceForCall(true) //打开多端通话
        TUIChatConfigs.getConfigs().getGeneralConfig()
            .setEnableTextTranslation(true) //打开文本翻译

        // The safe call skips injection if getInstance returns null.
        TUIChatService.getInstance()?.injectBusinessApi(XXChatBusinessApi.INSTANCE)

        // IM info is fetched only for a logged-in user in the main process; the listener's
        // callbacks do nothing with the result.
        if (LoginManager.isLoggedIn() && MainProcessChecker.isMainProcess(context)) {
            IMSDKInitSingleton.fetchImSdkInfo(context, object : IMInitListener {
                override fun onSuccess(imUser: IMUserData.IMUser) {
                }

                override fun onFailed(code: Int, msg: String?) {
                }
            })
        } else {
            Logger.i(TAG, "腾讯IM 用户未登录，不初始化 IM SDK ", true)
        }
    }

    /**
     * Builds the log configuration and the RDM delegate, then initializes YWBasic with both.
     */
    private fun initYWBasic(context: Context) {
        Logger.i(TAG, "[initYWBasic] invoked.", true)
        // The log files are named with the "Dreamer" prefix and kept for six days, and console
        // output is off.
        val configuration = LogConfiguration.Builder()
            .setLevel(3)
            .setLogFile(XLogConfig.createLogFile())
            .setLogDir(XLogConfig.createLogDir(context))
            .setCacheDir(XLogConfig.createCacheDir(context))
            .setNamePrefix("Dreamer")
            .setKeepDays(6)
            .setConsoleLogOpen(false)
            .build()

        // The delegate filters event names through ABRdmEventNameFilter and runs on
        // RDMThreadProvider threads; debug output is disabled globally for RDMDelegate.
        val delegate = RDMDelegate()
        delegate.setEventFilter(ABRdmEventNameFilter())
        delegate.setThreadProvider(RDMThreadProvider())
        RDMDelegate.setDebugEnabled(false)

        val config = YWBasic.ConfigBuilder(context)
            .setLogConfiguration(configuration)
            .setLogInitCallback(object : Logger.InitCallback {
                override fun onFailed(throwable: Throwable) {

                }

                override fun onSuccess() {

                }

            })
            .setNetTaskHeaderProvider(ReaderNetTaskHeaderProvider())
            .setDebug(false)
            .setTestEnv(false)
            .setRdmDelegate(delegate)
            .build()

        // YWBasic.init needs an Application, so a plain Context leaves YWBasic uninitialized;
        // startYWBasic later calls YWBasic.start in the agreement phase.
        val application = if (context !is Application) null else context as Application
        application?.let {
            YWBasic.init(application, config)
        }
    }

    /**
     * Registers the log reporter with a config whose getters are read on each call, not captured
     * here.
     */
    private fun initYWLog(context: Context) {
        YWLogReporter.init(context, object : YWLogReporter.YWLogReportConfig {
            override fun getAppId(): String {
                return "YOUR_LOG_APP_ID"
            }

            override fun isDebug(): Boolean {
                return false
            }

            override fun flushLog() {
                Logger.flush(true)
            }

            // The unique id is whatever Qimei16 GlobalConfig holds when the reporter asks, so it
            // follows updates from the identifier query.
            override fun getUniqueIdentifier(): String {
                return GlobalConfig.getQimei16()
            }

            // Reads the current user on each call, so the reported user follows logins and
            // logouts.
            override fun getUserId(): String? {
                return LoginManager.getCurrentUser().userId
            }

            // The path comes from XLogConfig.createCacheDir, the same helper initYWBasic uses for
            // the logger's cache directory.
            override fun getXLogPath(): String {
                return XLogConfig.createCacheDir(context)
            }

            override fun log(tag: String, msg: String) {
                Logger.d(tag, msg)
            }
        })
    }

    /**
     * Builds the login module's request headers, initializes it against the test or production
     * host, then refreshes the token and younger-mode state.
     */
    private fun initYWLogin(context: Context) {
        //账号  域登录
        Logger.i(TAG, "[initYWLogin] invoked. qimei = " + GlobalConfig.getQimei16(), true)
        val headers = ContentValues()
        headers.put("appid", "100")
        headers.put("areaid", "2")
        headers.put("source", ChannelUtil.getChannel(context))
        // If no Qimei16 is stored yet, a random UUID is sent instead; on its first success
        // queryOstar16And36 replaces it through YWLogin.resetParameter.
        headers.put(
            "qimei",
            if (TextUtils.isEmpty(GlobalConfig.getQimei16())) UUID.randomUUID()
                .toString() else GlobalConfig.getQimei16()
        )
        headers.put("version", "1.0.03.888")
        headers.put("devicetype", Build.DEVICE)
        headers.put("osversion", "Android+" + Build.VERSION.SDK_INT + "+1.0.03.888+6")
        // Debug.isInTestEnv chooses the host: OAPTLOGIN in the test environment, PTLOGIN
        // otherwise.
        YWLogin.init(
            context,
            headers,
            if (Debug.isInTestEnv()) HostType.OAPTLOGIN else HostType.PTLOGIN
        )
        startRefreshToken(context)
        // The younger-mode refresh runs on a short task and only for a logged-in user.
        if (LoginManager.isLoggedIn()) {
            ReaderTaskHandler.getInstance().addTask(ReaderShortTask { refreshYoungerMode() })
        }
    }

    /**
     * Fetches younger-mode state with a null callback, so the result is not handled here.
     */
    private fun refreshYoungerMode() {
        YoungerModeUtil.fetchYoungerMode(null)
    }

    private fun initYWPay() {
        Logger.i(TAG, "[initYWPay] invoked.", true)
        YWPayIniter.getInstance().initPay()
    }

    private fun startYWBasic(context: Context) {
        YWBasic.start(context)
    }

    /**
     * Moves user-bound reporting to a new account id: beacon, crash reports, push account and push
     * alias.
     */
    fun resetGuid(context: Context, lastUin: String, newUin: String) {
        Logger.i(TAG, "[resetGuid] lastUid = $lastUin newUid = $newUin", true)
        // Equal ids mean no account change, so nothing is rebound.
        if (TextUtils.equals(lastUin, newUin)) {
            return
        }
        BeaconReport.getInstance().setQQ(newUin)
        CrashReport.setUserId(context, newUin)
        YWPushSDK.setAccountId(newUin)
        PushHandler.bindAlias(context)
    }

    /**
     * Second init phase; it returns at once unless the agreement is accepted, so calling it early
     * is harmless and it can be called again after acceptance.
     */
    fun initAfterAcceptedAgreement(application: Application) {
        if (!GlobalConfig.isAcceptedUserAgreement()) {
            Logger.e(TAG, "[initAfterAcceptedAgreement] failed.", true)
            return
        }
        Logger.e(TAG, "[initAfterAcceptedAgreement] invoked.", true)
        // The monitor policy is allowed first, before any SDK below reads device data.
        PMonitorManager.getInstance().setAllowPolicy(true)
        // The HTTP wrapper and the Retrofit config are set before any SDK below that issues
        // requests.
        initHttpModule()
        initHttp()
        initBugly(application)
        initGrayRelease(application)
        initOstar(application)
        // initOstar has already started the identifier query; beacon starts with whatever
        // identifiers are stored and is updated when the query succeeds.
        initBeacon(application)
        initYWLogin(application)
        initYWLog(application)
        initYWPay()
        initABTest(application)
        initTbsX5(application)
        // The OAID fetch is asynchronous; its result reaches the beacon reporter already started
        // above.
        initOaid(application)
        PushHandler.initPush(application)
        // IM setup and YWBasic.start run after push init, and push is started only after both.
        initTim(application)
        startYWBasic(application)
        PushHandler.startPush(application)
        YWRouter.getService(IMineApi::class.java).init(application)
        CloudConfigHandler.requestCloudConfig()
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppUsingTimeReportController())
    }

    /**
     * First init phase; only the main process gets any of this setup, so other processes return at
     * once.
     */
    fun initBeforeAgreement(application: Application, isMainProcess: Boolean) {
        if (!isMainProcess) {
            return
        }
        // AppContext and the common Init run first, ahead of config, logging and tracking, since
        // those follow them here.
        AppContext.init(application)
        com.qq.reader.common.Init.init(application)
        AppConfigInit.init()
        PageFrameUtil.initZebraConfig()
        // Resets the identifier retry budget to zero before initAfterAcceptedAgreement can start a
        // query.
        retryCount.set(0)
        PushHandler.registerPushCallback()
        initYWBasic(application)
        initSpider(application)
        AppConfigHelper.initAppConfig()
        DarkModeManager.init(application)
        WebViewManager.initPool(application, 1)
        NotificationBuilderFactory.createNotificationChannels(application)
        // This re-checks GlobalConfig.isAcceptedUserAgreement() and returns early if it is false,
        // so being the main process alone does not start these SDKs.
        initAfterAcceptedAgreement(application)
        // The refresh header is installed after both phases, whether or not the agreement phase
        // ran.
        SmartRefreshLayoutConfig.installRefreshHeader()
    }

    /**
     * 尝试获取 ostar16 和 ostar36，失败最多重试2次
     */
    fun queryOstar16And36(context: Context) {
        // Each call starts one query; the callbacks below handle results, and failures may
        // re-enter this method.
        Logger.i(
            TAG,
            "queryOstar16And36 invoked. queryQ16And36Succeed =" + queryOstarSucceed,
            true
        )

        OstarSDKUtil.queryOstar16And36(object : OstarSDKUtil.IQueryOstarCallBack {
            override fun onSuccess(ostar16: String?, ostar36: String?) {
                Logger.i(
                    TAG,
                    "queryOstar16And36 ostar16 = $ostar16 ostar36 = $ostar36"
                    , true
                )
                // Only the first success in the process propagates the identifiers; later
                // successes, such as a retry racing an earlier call, only log.
                if (!queryOstarSucceed) {
                    queryOstarSucceed = true

                    Logger.i(
                        TAG,
                        "queryOstar16And36 onSuccess 真正初始化一些东西",
                        true
                    )
                    // The identifiers go to the beacon reporter, audit, push, crash reporting, the
                    // login header and the attribution report in that order, then a success stat
                    // is recorded.
                    BeaconReport.getInstance().setOstar(ostar16, ostar36)
                    OstarSDKUtil.initOstarAudit(context, ostar16, ostar36)
                    YWPushSDK.setQimei(ostar16)
                    CrashReport.setDeviceId(context, ostar16)
                    YWLogin.resetParameter("qimei", ostar16)
                    AttributeHandler.reportDevice()

                    val map = mutableMapOf<String, String>()
                    map["state"] = "1"
                    RDM.stat("queryOstar16And36", map, context)
                } else {
                    Logger.i(
                        TAG,
                        "queryOstar16And36 onSuccess 已经成功过了，不在初始化",
                        true
                    )
                }
            }

            // Each failure records a stat with state "0" before deciding whether to retry.
            override fun onFail(code: Int, msg: String) {
                val map = mutableMapOf<String, String>()
                map["state"] = "0"
                RDM.stat("queryOstar16And36", map, context)
                // getAndIncrement compares the old count: a first failure sees 0 and retries
                // (count 1), a second sees 1 and retries (count 2), and a third sees 2 and stops,
                // so at most three queries run in total.
                if (retryCount.getAndIncrement() < 2) {
                    Logger.i(
                        TAG,
                        "queryOstar16And36 retry . count = " + retryCount.get(),
                        true
                    )
                    queryOstar16And36(context)
                } else {
                    Logger.i(
                        TAG, "queryOstar16And36 retry failed . count = " + retryCount.get(),
                        true
                    )
                }
            }
        })
    }
}
