package com.ixlefen.dreamer.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.StatisticsUtils
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.tencent.smtt.sdk.WebSettings
import com.tencent.upgrade.core.DefaultUpgradeStrategyRequestCallback
import com.tencent.upgrade.core.UpgradeManager
import com.xx.reader.api.bean.main.MainTab
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean
import com.xx.reader.virtualcharacter.ui.square.CharacterSquareFragment
import com.ixlefen.dreamer.R
import com.ixlefen.dreamer.TUIConversationFragment
import com.ixlefen.dreamer.bubble.CheckPreDownloadInfosUtil
import com.ixlefen.dreamer.common.config.CloudConfigHandler
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.typeface.unzip.UnZipFontManager
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.main.DialogController
import com.ixlefen.dreamer.common.ui.main.MainTabViewController
import com.ixlefen.dreamer.common.ui.main.TabPageController
import com.ixlefen.dreamer.common.ui.update.CheckUpdateHelper
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.feed.impl.home.FeedFragment
import com.ixlefen.dreamer.feed.impl.home.FeedMessageManager
import com.ixlefen.dreamer.iminit.IMSDKInitSingleton
import com.ixlefen.dreamer.login.client.api.LoginState
import com.ixlefen.dreamer.login.client.api.LoginStateObserver
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.dreamer.mineimpl.mine.UserProtocolRedPointManger
import com.ixlefen.dreamer.mineimpl.mine.ui.fragment.MineFragment
import com.ixlefen.dreamer.web.utils.WebViewHelper
import com.ixlefen.dreamer.web.utils.WebViewManager
import com.ixlefen.dreamer.web.view.FixedWebView

import java.lang.ref.WeakReference

class MainActivity : ReaderBaseActivity(), MainTabViewController, LoginStateObserver, DialogController {

    private val tabInfoList by lazy {
        arrayListOf(
            //首页
            TabInfo(
                MainTab.HOME.key,
                "首页",
                ContextCompat.getDrawable(this, R.drawable.selector_main_tab_home),
                CharacterSquareFragment()
            ),
            //聊天
            TabInfo(
                MainTab.CHAT.key,
                "聊天",
                ContextCompat.getDrawable(this, R.drawable.selector_main_tab_chat),
                TUIConversationFragment.newInstance(getChatRoomBean())
            ),
            //动态
            TabInfo(
                MainTab.FEED.key,
                "动态",
                ContextCompat.getDrawable(this, R.drawable.selector_main_tab_feed),
                FeedFragment()
            ),
            //我的
            TabInfo(
                MainTab.MINE.key,
                "我的",
                ContextCompat.getDrawable(this, R.drawable.selector_main_tab_mine),
                MineFragment()
            )
        )
    }
    private val tabInfoMap by lazy { tabInfoList.associateBy { it.key } }
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var unreadMessageBroadcastReceiver: BroadcastReceiver? = null
    private val tabLayout by lazy { findViewById<LinearLayout>(R.id.main_tab_layout) }
    private var pendingRunnable: Runnable? = null
    private val viewPager by lazy { findViewById<ViewPager2>(R.id.main_view_pager) }
    private val pagerAdapter by lazy { MainViewPagerAdapter(this, tabInfoList) }
    private var tapCount = 0
    private val dialogController by lazy { DialogControllerDelegate(this) }
    private val mainViewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }
    private var webViewRef: WeakReference<FixedWebView>? = null
    private var lastTab = ""

    private fun requestDeeplink() {
        if (MainConfig.hasRequestedDeepLink()) {
            Logger.e(TAG, "[requestDeeplink] has request deeplink", true)
            return
        }
        Logger.i(TAG, "[requestDeeplink] invoked.", true)
        val deepLinkLiveData = mainViewModel.getAttributeDeeplink()
        deepLinkLiveData.observe(this) {
            if (it != null) {
                // This replaces any pending intent deep link. It runs on the next ensureLoginState
                // call, for example from onResume.
                pendingRunnable = Runnable {
                    Logger.i(TAG, "[requestDeeplink] deeplink = ${it.qurl}", true)
                    if (!TextUtils.isEmpty(it.qurl)) {
                        URLCenter.excuteURL(this, it.qurl)
                    }
                }
            }
        }
        // The flag is set as soon as the observer is attached, not when data arrives. The request
        // is made only once, even if the result is null.
        MainConfig.setHasRequestedDeepLink(true)
    }

    /**
     * 处理 Intent 中的深度链接跳转逻辑。
     * 根据传入的 Intent，提取深度链接 URL 并将其封装为一个 Runnable 对象，
     * 等待在合适的时机执行跳转操作。
     *
     * @param intent Intent 对象，用于获取深度链接 URL。可能为 null。
     */
    private fun handleDeepLink(intent: Intent?) {
        val deepLinkUrl = intent?.getStringExtra("bundle_key_deep_link_url")
        Logger.i(TAG, "[handleDeepLink] deepLinkUrl = $deepLinkUrl", true)
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            pendingRunnable = Runnable {
                Logger.i(TAG, "[handleDeepLink] pendingAction run.", true)
                // The URL is checked again when the action runs, and it only executes if URLCenter
                // accepts it as a qurl.
                if (!deepLinkUrl.isNullOrEmpty() && URLCenter.isMatchQURL(deepLinkUrl)) {
                    URLCenter.excuteURL(this, deepLinkUrl)
                }
            }
        }
    }

    private fun handleDialogAd() {
        mainViewModel.queryAdConfig().observe(this) {
            if (it != null) {
                Logger.i(TAG, "[handleDialogAd] adItem = $it", true)
                val popupAdDialog = PopupAdDialog(this)
                popupAdDialog.setAd(it)
                // The ad dialog is queued 1000 ms later with priority 0. The dialog controller
                // decides when it is actually shown.
                handler?.postDelayed({
                    dialogController.addDialog(popupAdDialog, 0)
                }, 1000)
            }
        }
    }

    /**
     * 根据给定的 Bundle 对象恢复 Tab 索引，并设置 ViewPager2 的当前项。
     *
     * 如果 Bundle 为 null 或不包含键“bundle_key_default_tab_index”，
     * 则保留 Intent 选定的 Tab。记录索引到日志中并更新 viewPager 以显示相应的 Fragment。
     *
     * @param savedInstanceState 可包含之前保存的状态的 Bundle 对象，
     *                           可为 null。
     */
    private fun restoreTabIndex(savedInstanceState: Bundle?) {
        // Without saved state, or without the key, the tab that the intent chose stays.
        val index = if (savedInstanceState?.containsKey("bundle_key_default_tab_index") == true) {
            savedInstanceState.getInt("bundle_key_default_tab_index", 0)
        } else {
            return
        }
        Logger.i(TAG, "handleSavedInstanceState index = $index", true)
        viewPager.setCurrentItem(index, false)
    }

    /**
     * 处理基于 Intent 的切换 Tab 逻辑。
     * 从传入的 Intent 中获取默认的 Tab Key，遍历底部 TabLayout 的所有 TabView，
     * 若找到与给定 Key 匹配的 Tab，则将其对应的索引值设置为 ViewPager2 的当前项。
     *
     * @param intent Intent 对象，用于获取默认的 Tab Key。可能为 null。
     */
    private fun selectTabFromIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing extra selects the home tab. A key matching no tab view leaves index 0, and
        // with duplicate keys the last match wins.
        val tabKey = intent.getStringExtra("bundle_key_default_tab_key") ?: MainTab.HOME.key
        var tabIndex = 0
        tabLayout.children.forEachIndexed { index, view ->
            if (view is MainTabView) {
                if (view.key == tabKey) {
                    tabIndex = index
                }
            }
        }
        Logger.i(TAG, "handleTabKey index = $tabIndex", true)
        viewPager.setCurrentItem(tabIndex)
    }

    private fun initObservers() {
        CheckUpdateHelper.updateLiveData.observe(this) {
            // The "mine" tab shows a red dot when a downloaded update exists or the user protocol
            // manager reports a red point. Otherwise its tips are cleared.
            if ((it?.isDownloaded() == true) || UserProtocolRedPointManger.getInstance(context).hasRedPoint()) {
                showRedDotTip(MainTab.MINE.key)
            } else {
                dismissTips(MainTab.MINE.key)
            }
        }
        CloudConfigHandler.liveData.observe(this) {
            // 安全开关打开时移除动态 Tab
            if (it?.isSafetySwitchOpen() == true) {
                Logger.i(TAG, "isSafetySwitchOpen = true", true)
                try {
                    // Child 0 of ViewPager2 is its internal RecyclerView. Calling
                    // notifyItemRemoved while it is computing layout makes RecyclerView throw, so
                    // the removal is skipped in that case.
                    val child = viewPager.getChildAt(0)
                    val isDealReselect =
                        (child is RecyclerView && child.isComputingLayout)
                    if (!isDealReselect) {
                        MainTab.FEED.let {
                            Logger.i(TAG, "removeTab ${it.key}", true)
                            // The adapter list and the tab views are removed by the same key. Tab
                            // view index and pager position are assumed to match (see
                            // selectTabFromIntent and updateTabSelection).
                            pagerAdapter.removeTab(it.key)
                            removeTab(it.key)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initTabLayout() {
        tabLayout.removeAllViews()
        tabInfoList.forEachIndexed { index, it: TabInfo ->
            val item = MainTabView(this)
            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.weight = 1f
            layoutParams.gravity = Gravity.CENTER
            item.setTabInfo(it)
            StatisticsBinder.bind(
                item,
                object : AppStaticButtonStat(it.key) {
                    override fun collect(dataSet: DataSet?) {
                        super.collect(dataSet)
                        // Each click reports the previously clicked tab under "lastTab" and then
                        // records this tab's key. For example, clicking home and then chat sends
                        // home's key with the chat event.
                        dataSet?.put2(
                            "x5",
                            StatisticsUtils.buildKeyValueJson(
                                "lastTab",
                                lastTab
                            )
                        )
                        lastTab = it.key
                    }
                }
            )
            tabLayout.addView(item, layoutParams)
            item.setOnClickListener {
                EventTrackAgent.trackView(it)
                // Clicking the tab already shown lets its fragment react, if it implements
                // TabPageController. Any other tab switches pages without animation.
                if (viewPager.currentItem == index) {
                    Logger.i(TAG, "[initTabLayout] onTabClicked.", true)
                    val fragment = getVisibleFragment()
                    if (fragment is TabPageController) {
                        fragment.onTabClicked()
                    }
                } else {
                    viewPager.setCurrentItem(index, false)
                }
                EventTrackAgent.trackView(it)
            }
        }
    }

    /**
     * 安排延迟初始化字体和预下载逻辑。
     * 通过向主线程队列添加一个空闲处理器，使得在主线程空闲时
     * 执行解压缩字体文件并检查是否需要预下载的操作。
     */
    private fun scheduleIdleFontInit() {
        Looper.myQueue().addIdleHandler {
            UnZipFontManager.scheduleUnzip()
            checkPreDownload()
            // Returning false removes the idle handler after its first run.
            false // run only once
        }
    }

    private fun initViewPager() {
        viewPager.adapter = pagerAdapter
        // Pages change only through the tab bar. Keeping two pages on each side alive means
        // neighbouring fragments are not recreated on every switch.
        viewPager.isUserInputEnabled = false
        viewPager.offscreenPageLimit = 2
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Logger.i(TAG, "[initViewPager] onPageSelected.position = $position", true)
                updateTabSelection(position)
            }
        })
    }

    private fun initUi(savedInstanceState: Bundle?) {
        // The tab views must exist before selectTabFromIntent searches them for the tab key.
        initTabLayout()
        initViewPager()
        selectTabFromIntent(intent)
        restoreTabIndex(savedInstanceState)
    }

    /**
     * 初始化 WebView 的设置。
     * 通过获取已有的 WebView 实例并调用 WebViewHelper 的初始化方法
     * 来配置 WebSettings。
     * 在此过程中使用 try-catch 捕获可能出现的异常并打印堆栈日志。
     */
    private fun initWebViewSettings() {
        try {
            var mWebView: FixedWebView? = webViewRef?.get()
            val setting: WebSettings? = mWebView?.settings
            WebViewHelper.initWebSettings(this, setting)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun registerLoginObserver() {
        LoginManager.addLoginStateObserver(this)
    }

    /**
     * 初始化 WebView 并加载指定的 URL。
     * 该方法通过 WebViewManager 获取一个 WebView 实例，并将其封装在弱引用中。
     * 然后调用 initWebViewSettings 方法对 WebView 的设置进行初始化，
     * 最后加载从 VCLocalConfig 获取的角色 URL。
     */
    private fun initWebView() {
        val fixedWebView = WebViewManager.obtainWebView(this, 0)
        // Only a weak reference is kept, so this activity does not hold the WebView alive.
        // Settings and preload are skipped if it has been collected.
        webViewRef = WeakReference(fixedWebView)
        initWebViewSettings()
        webViewRef?.get()?.preloadUrl(VCLocalConfig.getCharacterUrl())
    }

    private fun registerUnreadMessageBroadcastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("conversation_unread_count_action")
        unreadMessageBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "conversation_unread_count_action") {
                    // The count arrives as a long and is truncated to Int. A missing extra shows
                    // 0.
                    val unreadCount =
                        intent.getLongExtra("unread_count_extra", 0)
                            .toInt()
                    Logger.i(
                        TAG,
                        "[registerUnreadMessageBroadcastReceiver] count = $unreadCount",
                        true
                    )
                    showNumTip(MainTab.CHAT.key, unreadCount)
                }
            }
        }
        // Registered in onCreate and unregistered in onDestroy, so unread counts update only while
        // this activity exists.
        localBroadcastManager?.registerReceiver(unreadMessageBroadcastReceiver!!, intentFilter)
    }

    private fun removeTab(key: String) {
        var remove: View? = null
        tabLayout.children.forEach {
            if (it is MainTabView) {
                if (it.key == key) {
                    remove = it
                }
            }
        }
        tabLayout.removeView(remove)
    }

    private fun refreshCloudConfig() {
        CloudConfigHandler.requestCloudConfig()
    }

    override fun onResume() {
        super.onResume()
        refreshCloudConfig()
        ensureLoginState()
        FeedMessageManager.queryUnReadMessage()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("bundle_key_default_tab_index", viewPager.currentItem)
    }

    private fun updateTabSelection(target: Int) {
        var index = 0
        tabLayout.children.forEach {
            if (it is MainTabView) {
                it.setTabSelected(index == target)
            }
            index++
        }
    }

    /**
     * 获取当前可见的 Fragment。
     * 根据 ViewPager2 的适配器和当前项位置生成对应的 Fragment tag，
     * 并通过 FragmentManager 查找该 tag 对应的 Fragment 实例。
     *
     * @return 返回当前可见的 Fragment 对象，若未找到则返回 null。
     */
    private fun getVisibleFragment(): Fragment? {
        // FragmentStateAdapter tags each fragment it adds as "f" plus its item id. Since getItemId
        // returns the fragment's hashCode, this lookup finds the page's fragment even after a tab
        // has been removed and positions have shifted.
        val visibleFragment = supportFragmentManager.findFragmentByTag(
            "f" + viewPager.adapter?.getItemId(
                viewPager.currentItem
            )
        )
        Logger.i(TAG, "[visibleFragment] result = $visibleFragment.", true)
        return visibleFragment
    }

    private fun checkUpgrade2() {
        // Upgrade checks run only for a logged-in user.
        if (!LoginManager.isLoggedIn()) {
            return
        }
        UpgradeManager.getInstance().checkUpgrade(true, null, DefaultUpgradeStrategyRequestCallback())
    }

    /**
     * 安排一个延迟执行的检查更新任务。
     * 通过向主线程消息队列添加一个空闲处理器来实现，
     * 在主线程空闲时启动检查更新流程，并确保该任务仅执行一次。
     */
    private fun scheduleUpgradeCheck() {
        Looper.myQueue().addIdleHandler {
            CheckUpdateHelper.getInstance().startCheckUpdate(this, true, true)
            false // run only once
        }
    }

    /**
     * 检查用户是否已登录，如果已登录则启动预下载任务检查。
     *
     * 该函数首先通过 LoginManager 判断当前用户是否已经登录。
     * 如果未登录，则不会执行后续操作；
     * 如果已登录，将调用 CheckPreDownloadInfosUtil 的 check 方法，
     * 对预下载信息进行检查和处理。
     */
    private fun checkPreDownload() {
        // Pre-download is checked only when logged in. It is called both from the idle handler and
        // after a login state change.
        LoginManager.isLoggedIn().takeIf { it }?.apply {
            CheckPreDownloadInfosUtil.getPreDownloadInfos(this@MainActivity)
        }
    }

    /**
     * 确保用户的登录状态是有效的。
     *
     * 该方法会检查 LoginManager 中用户的登录状态：
     * - 如果用户已登录，则直接执行挂起的任务（pendingRunnable），并清空该任务。
     * - 如果用户未登录，则在主线程中异步打开登录页面（LoginManager.loginWithCallback），并清空挂起的任务。
     *
     * @return 返回布尔值，表示当前用户是否已登录。
     */
    private fun ensureLoginState(): Boolean {
        // The deep-link action stored in pendingRunnable is consumed exactly once. If the user is
        // logged in it runs now. Otherwise it is handed to the login flow, which runs it after
        // login.
        val isLogin = LoginManager.isLoggedIn()
        Logger.i(TAG, "[ensureLoginState] isLogin = $isLogin", true)
        if (!isLogin) {
            // The login page is opened through a post, so it starts after the current lifecycle
            // call finishes. pendingRunnable is read when the posted block runs, not when it is
            // posted.
            handler?.post {
                LoginManager.loginWithCallback(this, pendingRunnable)
                pendingRunnable = null
            }
        } else {
            pendingRunnable?.run()
            pendingRunnable = null
        }
        return isLogin
    }

    private fun forEachTab(key: String, block: (MainTabView) -> Unit) {
        tabLayout.children.forEach {
            if (it is MainTabView) {
                if (it.key == key) {
                    block.invoke(it)
                }
            }
        }
    }

    private fun getChatRoomBean(): XxChatRoomBean {
        val bean = XxChatRoomBean()
        val user = IMSDKInitSingleton.getCurrentUser()
        Logger.i(TAG, "[reInitConversationFragment] imUser = $user")
        // With no current IM user, the chat tab gets app id 0 and empty sign and id. The bean is
        // built once, when tabInfoList is first read.
        bean.sdkAppId = user?.getSdkAppId() ?: 0
        bean.userSign = user?.getUserSign() ?: ""
        bean.userId = user?.getUserId() ?: ""
        return bean
    }

    override fun onLoginStateChanged(state: LoginState?) {
        Logger.i(TAG, "[observeLoginState] login state = ${state}", true)
        // The observer may be called off the main thread, so view changes are moved to the UI
        // thread. Any state other than LOGOUT resets to the first tab and reruns the
        // logged-in-only work, the IM login for this account among it (as at a logged-in start).
        runOnUiThread {
            if (state == LoginState.LOGOUT) {
                ensureLoginState()
            } else {
                IMSDKInitSingleton.fetchImSdkInfo(this, null)
                refreshCloudConfig()
                viewPager.setCurrentItem(0, false)
                checkPreDownload()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
        ensureLoginState()
        selectTabFromIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        CloudConfigHandler.liveData.removeObservers(this)
        // The config LiveData outlives this activity. Clearing its value means a later observer
        // does not immediately receive the old safety switch state.
        CloudConfigHandler.liveData.value = null
        try {
            unreadMessageBroadcastReceiver?.let {
                localBroadcastManager?.unregisterReceiver(it)
            }
            LoginManager.removeLoginStateObserver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addDialog(dialog: Dialog?, priority: Int) {
        dialogController.addDialog(dialog, priority)
    }

    override fun dialogDismissed(dialog: Dialog?) {
        this.dialogController.dialogDismissed(dialog)
    }

    override fun addDialogFragment(dialogFragment: DialogFragment?, tag: String?, priority: Int) {
        this.dialogController.addDialogFragment(dialogFragment, tag, priority)
    }

    override fun dialogFragmentDismissed(dialogFragment: DialogFragment?) {
        this.dialogController.dialogFragmentDismissed(dialogFragment)
    }

    override fun showRedDotTip(key: String) {
        // The action applies to every tab view with the key. If there is none, nothing happens.
        forEachTab(key) {
            it.setRedDotVisible(true)
        }
    }

    fun showNumTip(key: String, numTip: Int) {
        forEachTab(key) {
            it.setTabNumTip(numTip)
        }
    }

    override fun dismissTips(key: String) {
        forEachTab(key) {
            it.setRedDotVisible(false)
            // Clearing sets the numeric tip to 0 as well as hiding the dot.
            it.setTabNumTip(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.i(TAG, "[onActivityResult] requestCode = $requestCode")
        // Activity results and permission results are forwarded only to the "mine" tab's fragment.
        tabInfoMap[MainTab.MINE.key]?.fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.i(TAG, "[onRequestPermissionsResult] requestCode = $requestCode")
        tabInfoMap[MainTab.MINE.key]?.fragment?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onBackPressed() {
        // The first press shows a toast and resets the counter after 2000 ms. A second press
        // inside that window finishes the activity and exits the app.
        when (++tapCount) {
            1 -> {
                ReaderToast.makeTextWithDuration(this, "再点一次，退出筑梦岛", 0).show()
                handler?.postDelayed({
                    tapCount = 0
                }, 2000)
            }

            2 -> {
                tapCount = 0
                finish()
                AppContext.exitApp()
            }
        }
    }

    fun startShow() {
        Logger.i(TAG, "[startShow] start show dialog", true)
        // The queued dialogs start showing 2000 ms after creation.
        handler?.postDelayed({
            dialogController.startShow()
        }, 2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSwipeBackEnable(false)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        registerUnreadMessageBroadcastReceiver()
        UserProtocolRedPointManger.getInstance(applicationContext).init()
        initUi(savedInstanceState)
        scheduleIdleFontInit()
        checkUpgrade2()
        // handleDeepLink must come before ensureLoginState so the intent's deep link is already
        // pending when the login check consumes it.
        handleDeepLink(intent)
        ensureLoginState()
        registerLoginObserver()
        scheduleUpgradeCheck()
        initObservers()
        handleDialogAd()
        requestDeeplink()
        StatisticsBinder.bindPage(this, AppStaticPageStat("tab"))
        startShow()
        initWebView()
        FeedMessageManager.init()
    }

    /**
     * Serves the fragment instances held in tabInfos, which are created once by the lazy
     * tabInfoList. createFragment therefore hands back the same instance for a position every
     * time.
     */
    class MainViewPagerAdapter(fragmentActivity: FragmentActivity, private val tabInfos: MutableList<TabInfo>) :
        FragmentStateAdapter(fragmentActivity) {

        fun removeTab(key: String) {
            var index = -1
            tabInfos.forEachIndexed { i, it: TabInfo ->
                if (it.key == key) {
                    index = i
                }
            }
            // An unknown key leaves the list untouched. With duplicate keys, the last match is
            // removed.
            if (index < 0) return
            tabInfos.removeAt(index)
            notifyItemRemoved(index)
        }

        override fun createFragment(position: Int): Fragment {
            return tabInfos[position].fragment
        }

        override fun getItemCount(): Int {
            return tabInfos.size
        }

        /**
         * Ids come from the fragment instance rather than the position, so a page keeps its id
         * when an earlier tab is removed. An out-of-range position yields 0.
         */
        override fun getItemId(position: Int): Long {
            return tabInfos.getOrNull(position)?.fragment?.hashCode()?.toLong() ?: 0L
        }
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    companion object {
        const val TAG = "MainActivity"
        fun start(context: Activity, key: String = MainTab.HOME.key, deepLinkUrl: String? = null) {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("bundle_key_default_tab_key", key)
                putExtra("bundle_key_deep_link_url", deepLinkUrl)
            })
        }
    }
}
