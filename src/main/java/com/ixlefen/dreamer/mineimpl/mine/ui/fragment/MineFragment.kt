/*
 * Shows the signed-in user's profile page: nickname, avatar, medals, a horizontally scrolling menu
 * of cards, a message badge and three content pages under a row of custom tab chips. MineViewModel
 * supplies profile, tab-count and new-message data as LiveData that is observed against the view
 * lifecycle. Each callback updates its part of the views and caches what later steps compare
 * against. The first onResume builds the pager and its three child fragments. Each later onResume,
 * pull-to-refresh or tab re-click reloads all three data sources and refreshes only the child
 * fragment on the visible page.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.qq.reader.common.imageloader.YWImageOptionUtil
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.LaunchParams
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.pay.activity.PayLevelActivity
import com.xx.reader.api.bean.main.MainTab
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.main.MainTabViewController
import com.ixlefen.dreamer.common.ui.main.TabPageController
import com.ixlefen.dreamer.common.ui.update.CheckUpdateHelper
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.common.ui.widget.SwipeRefreshLayout
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.dreamer.mine.api.IMineApi
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.medal.MineMedalActivity
import com.ixlefen.dreamer.mineimpl.mine.ModifyAvatarHelper
import com.ixlefen.dreamer.mineimpl.mine.UserProtocolRedPointManger
import com.ixlefen.dreamer.mineimpl.mine.model.PersonInfo
import com.ixlefen.dreamer.mineimpl.mine.net.MyCreatedResponse
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXModifyNickNameActivity
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXMyMsgTabActivity
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXProfileSettingActivity
import com.ixlefen.dreamer.mineimpl.mine.ui.view.MyMenuView
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.MineViewModel
import java.io.Serializable

class MineFragment : ReaderBaseFragment(), TabPageController {

    /**
     * Log tag used by every Logger call in this fragment.
     */
    private val TAG = "MineFragment"

    /**
     * Rebuilt from scratch on each tab-count change in handleTabList, so its order (character,
     * dream, story) is also the chip order and the pager index.
     */
    private val tabList = ArrayList<MineTabItem>()
    /**
     * Holds the same three fragment instances that the pager adapter serves, in page order 0, 1,
     * 2.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Kept separately from fragmentList so doRefresh can call onRefresh on the page that is
     * showing; these stay null until the first onResume runs handleViewPager.
     */
    private var myCharacterFragment: MyCharacterFragment? = null

    private var myMemoryFragment: MyMemoryFragment? = null

    private var myStoryFragment: MyStoryFragment? = null

    private var mineLlNickname: LinearLayout? = null

    private var mineAvatarIv: ImageView? = null

    private var tvMyMedal: TextView? = null
    private var mineMedalIv: ImageView? = null
    private var mineMedalLl: LinearLayout? = null

    private var mineNameTv: TextView? = null

    private var mineNameEditIv: ImageView? = null

    private var mineMenuHsv: HorizontalScrollView? = null
    private var mineMenuLl: LinearLayout? = null

    private var mineSettingIv: ImageView? = null

    private var mineNotificationIv: ImageView? = null

    private var mineRedNumTv: TextView? = null

    private var mineSettingRed: ImageView? = null

    private var mineNightIv: ImageView? = null

    private var mineCreateDreamerRl: RelativeLayout? = null

    private var mineTabLl: LinearLayout? = null
    private var mineTabVp: ViewPager2? = null

    private var mineRefresh: com.ixlefen.dreamer.common.ui.widget.SwipeRefreshLayout? = null

    private var appBarLayout: AppBarLayout? = null

    /**
     * Last successful profile; changeAvatar reads its review status to decide whether the avatar
     * may be edited.
     */
    private var personInfo: PersonInfo? = null
    /**
     * Last tab-count data; queryMyTab compares new data against it and rebuilds the tab chips only
     * when it is null or the counts changed.
     */
    private var myCreatedData: MyCreatedResponse.Data? = null

    /**
     * Null when the fragment has no activity at initView time; every use is null-safe, so avatar
     * picking, activity results and permission results then do nothing.
     */
    private var modifyAvatarHelper: ModifyAvatarHelper? = null

    private val viewModel by lazy {
        ViewModelProvider(this).get(MineViewModel::class.java)
    }

    /**
     * Lets onResume tell the first show, which builds the pager, from later shows, which only
     * refresh.
     */
    private var firstVisible = true

    companion object {

        /**
         * Request code for the nickname editor; onActivityResult matches it to reload the profile
         * after a successful edit.
         */
        const val REQUEST_CHANGE_NICKNAME_CODE = 666
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.dream_mine,
            container,
            false
        )
        // The view references and click listeners must exist before onViewCreated binds statistics
        // to them and before onResume starts filling them with data.
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs here, after initView has assigned the views; a view that was not found
        // stays null and is passed through as null.
        StatisticsBinder.bindPageView(view, AppStaticPageStat("my"))
        StatisticsBinder.bind(mineSettingIv, AppStaticButtonStat("setting"))
        StatisticsBinder.bind(mineNotificationIv, AppStaticButtonStat("notice"))
    }

    override fun onResume() {
        super.onResume()
        // On the first show the tab chips are requested before the pager exists, but they are
        // built later in a LiveData callback, so setupTabLayout reads the pager's current item
        // once it has been set up.
        if (firstVisible) {
            refreshTabLayout()
            handleViewPager()
            YWRouter.getService(IMineApi::class.java).openMyCenter(activity)
            firstVisible = false
        } else {
            // 非第一次不需要展示加载loading
            doRefresh(false)
        }
        // Runs on every resume, so the settings dot follows downloads or protocol changes that
        // happened while another screen was open.
        updateSettingRedPoint()
    }

    private fun initView(view: View) {
        mineLlNickname = view.findViewById(R.id.mine_ll_nickname)
        tvMyMedal = view.findViewById(R.id.mine_tv_my_medal)
        mineMedalIv = view.findViewById(R.id.mine_medal_iv)
        mineMedalLl = view.findViewById(R.id.mine_medal_ll)
        mineSettingIv = view.findViewById(R.id.mine_setting_iv)
        // Every click listener here does its own work and then reports the tapped view to
        // EventTrackAgent; the report happens even when the action itself is skipped.
        mineSettingIv?.setOnClickListener {
            context?.let {
                val intent = Intent()
                intent.setClass(it, XXProfileSettingActivity::class.java)
                startActivity(intent)
            }
            EventTrackAgent.trackView(it)
        }
        mineNightIv = view.findViewById(R.id.mine_night_iv)
        // The button shows the mode it switches to, so the day icon appears while dark mode is on.
        if (DarkModeManager.isDarkMode()) {
            mineNightIv?.setBackgroundResource(R.drawable.mine_day_icon)
        } else {
            mineNightIv?.setBackgroundResource(R.drawable.mine_night_icon)
        }
        mineNightIv?.setOnClickListener {
            DarkModeManager.toggleDarkModeWithMask(activity)
            EventTrackAgent.trackView(it)
        }
        mineNotificationIv = view.findViewById(R.id.mine_notification_iv)
        mineNotificationIv?.setOnClickListener {
            context?.let {
                val intent = Intent()
                intent.setClass(it, XXMyMsgTabActivity::class.java)
                startActivity(intent)
            }
            EventTrackAgent.trackView(it)
        }
        mineTabLl = view.findViewById(R.id.mine_tab_ll)
        mineTabVp = view.findViewById(R.id.mine_tab_vp)
        // With an offscreen limit of 2 and only three pages, every page stays attached after the
        // first layout.
        mineTabVp?.isUserInputEnabled = true
        mineTabVp?.offscreenPageLimit = 2
        mineAvatarIv = view.findViewById(R.id.mine_avatar_iv)
        mineNameTv = view.findViewById(R.id.mine_name_tv)
        mineNameEditIv = view.findViewById(R.id.mine_name_edit_iv)
        // Opens the editor only for a logged-in user with a non-empty nickname on screen; that
        // nickname is passed as "originNickname" and the result returns through onActivityResult.
        mineLlNickname?.setOnClickListener {
            if (LoginManager.isLoggedIn()) {
                val nickname = mineNameTv?.text
                if (!TextUtils.isEmpty(nickname)) {
                    val changeNickNameIntent = Intent(context, XXModifyNickNameActivity::class.java)
                    changeNickNameIntent.putExtra("originNickname", nickname)
                    startActivityForResult(changeNickNameIntent, REQUEST_CHANGE_NICKNAME_CODE)
                }
            }
            EventTrackAgent.trackView(it)
        }
        mineMedalLl?.setOnClickListener {
            if (LoginManager.isLoggedIn()) {
                MineMedalActivity.launch(context, LoginManager.getCurrentUser().getUserId())
            }
            EventTrackAgent.trackView(it)
        }

        // Created once per view; the helper needs the hosting activity, not only a context.
        modifyAvatarHelper = activity?.let {
            ModifyAvatarHelper(it)
        }
        mineAvatarIv?.setOnClickListener {
            changeAvatar()
            EventTrackAgent.trackView(it)
        }
        mineRefresh = view.findViewById(R.id.mine_refresh)
        mineRefresh?.setOnRefreshListener {
            doRefresh(true)
        }
        appBarLayout = view.findViewById(R.id.mine_app_bar_layout)
        // The offset is 0 only while the app bar is fully expanded; pull-to-refresh is enabled
        // only then, so a downward drag in a collapsed header scrolls the header instead of
        // starting a refresh.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
            if (i == 0) {
                mineRefresh?.setEnabled(true)
            } else {
                mineRefresh?.setEnabled(false)
            }
        })
        mineRedNumTv = view.findViewById(R.id.mine_notification_red_num)
        mineMenuHsv = view.findViewById(R.id.mine_menu_hsv)
        mineMenuLl = view.findViewById(R.id.mine_menu_ll)
        mineCreateDreamerRl = view.findViewById(R.id.mine_create_dreamer_rl)
        mineCreateDreamerRl?.setOnClickListener {
            YWRouter.getService(IVirtualCharacterApi::class.java).openCharacterCreate(activity, "")
            EventTrackAgent.trackView(it)
        }
        mineSettingRed = view.findViewById(R.id.mine_setting_red)
    }

    /**
     * Badge rules: null or a count of 0 or less hides it. 1 to 9 uses the oval with no padding,
     * for example 5 shows "5". 10 to 99 uses the padded rectangle, for example 42 shows "42".
     * Anything above 99, for example 150, shows "99+" in the rectangle.
     */
    private fun toggleRedDotAndNum(num: Int? = null) {
        if (num != null && num > 0) {
            mineRedNumTv?.visibility = View.GONE
            mineRedNumTv?.visibility = View.VISIBLE
            if (num < 10) {
                mineRedNumTv?.setBackground(
                    YWResUtil.getDrawable(
                        context,
                        R.drawable.red_oval
                    )
                )
                mineRedNumTv?.setPadding(0, 0, 0, 0)
                mineRedNumTv?.text = num.toString()
            } else {
                mineRedNumTv?.setBackground(
                    YWResUtil.getDrawable(
                        context,
                        R.drawable.red_rectangle
                    )
                )
                mineRedNumTv?.setPadding(
                    YWCommonUtil.dp2px(4f),
                    YWCommonUtil.dp2px(1f),
                    YWCommonUtil.dp2px(4f),
                    YWCommonUtil.dp2px(1f)
                )
                if (num > 99) {
                    mineRedNumTv?.text = "99+"
                } else {
                    mineRedNumTv?.text = num.toString()
                }
            }
        } else {
            mineRedNumTv?.visibility = View.GONE
        }
    }

    /**
     * Requires the host activity to implement MainTabViewController, because the cast throws
     * otherwise. The local dot and the bottom tab's dot are set together, so they always agree.
     */
    private fun updateSettingRedPoint() {
        val mainTabViewController = activity as MainTabViewController
        val newVersionInfo = CheckUpdateHelper.updateLiveData.value
        // Shows the dot if an update has finished downloading or the protocol manager asks for a
        // dot; either condition alone is enough.
        if (newVersionInfo?.isDownloaded == true || UserProtocolRedPointManger.getInstance(context).isShowRedPoint()) {
            mineSettingRed?.visibility = View.VISIBLE
            mainTabViewController.showRedDotTip(MainTab.MINE.key)
        } else {
            mineSettingRed?.visibility = View.GONE
            mainTabViewController.dismissTips(MainTab.MINE.key)
        }
    }

    private fun changeAvatar() {
        // Review status 2 is the state in which queryPersonalInfo shows the pending review icon;
        // while it holds, a toast is shown and the picker is not opened.
        if (personInfo?.user?.reviewStatus == 2) {
            ReaderToast.makeTextWithDuration(context, "头像审核中，暂不可修改", Toast.LENGTH_SHORT).show()
            return
        }
        modifyAvatarHelper?.showImagePickerDialog(false)
    }

    /**
     * Called only from queryMyTab's callback with fresh data. Null produces the three bare titles,
     * and a positive count is appended after a space, for example a memory count of 3 gives "梦境
     * 3", while 0 or a missing count leaves the title bare.
     */
    private fun handleTabList(myCreatedData: MyCreatedResponse.Data? = null) {
        this.myCreatedData = myCreatedData
        tabList.clear()
        if (myCreatedData != null) {
            // 1. 梦中人
            var name = "梦中人"
            var num = myCreatedData.myCharacter?.count ?: 0
            if (num > 0) {
                name += " $num"
            }
            tabList.add(MineTabItem(name, "character_tab"))
            // 2. 梦境
            name = "梦境"
            num = myCreatedData.myMemory?.count ?: 0
            if (num > 0) {
                name += " $num"
            }
            tabList.add(MineTabItem(name, "dream_tab"))
            // 3. 小剧场
            name = "小剧场"
            num = myCreatedData.myStory?.count ?: 0
            if (num > 0) {
                name += " $num"
            }
            tabList.add(MineTabItem(name, "story_tab"))
        } else {
            tabList.add(MineTabItem("梦中人", "character_tab"))
            tabList.add(MineTabItem("梦境", "dream_tab"))
            tabList.add(MineTabItem("小剧场", "story_tab"))
        }
        // 设置tab
        setupTabLayout(tabList)
    }

    /**
     * Rebuilds every chip each time. A chip's index in mineTabLl equals its page index, which
     * resetTabState relies on. Any id other than the character and dream ids is reported as
     * "play".
     */
    private fun setupTabLayout(list: List<MineTabItem>) {
        mineTabLl?.removeAllViews()
        list.forEachIndexed { index, mineTabItem ->
            val tv =
                createFilterOption(mineTabItem.name, mineTabVp?.currentItem == index)
            val packageParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            packageParam.setMargins(0, 0, YWCommonUtil.dp2px(6f), 0)
            if (mineTabItem.id == "character_tab") {
                StatisticsBinder.bind(tv, AppStaticButtonStat("dreamer"))
            } else if (mineTabItem.id == "dream_tab") {
                StatisticsBinder.bind(tv, AppStaticButtonStat("dream"))
            } else {
                StatisticsBinder.bind(tv, AppStaticButtonStat("play"))
            }
            mineTabLl?.addView(tv, packageParam)
            tv.setOnClickListener {
                // Switches without animation. The page change callback registered in
                // handleViewPager then calls resetTabState, so the chip highlight is updated there
                // rather than here.
                mineTabVp?.setCurrentItem(index, false)
                EventTrackAgent.trackView(it)
            }
        }
    }

    private fun resetTabState(position: Int) {
        // Walks the chips in child order; only TextView children are restyled, and the one whose
        // index equals the new page is shown as selected.
        mineTabLl?.children?.forEachIndexed { index, view ->
            if (view is TextView) {
                setFocusState(view, index == position)
            }
        }
    }

    /**
     * Builds one chip. setFocusState then sets the text color, background and bold typeface
     * according to isSelect, so the final look depends only on that flag.
     */
    private fun createFilterOption(name: String, isSelect: Boolean): TextView {
        val textView = HookTextView(context)
        textView.text = name
        textView.textSize = 12f
        textView.setTextColor(YWResUtil.getColor(context, R.color.content_on_emphasis))
        setFocusState(textView, isSelect)
        textView.isSelected = isSelect
        val horizontalPadding = YWCommonUtil.dp2px(10f)
        val verticalPadding = YWCommonUtil.dp2px(8f)
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        return textView
    }

    private fun setFocusState(textView: TextView, isFocus: Boolean) {
        if (isFocus) {
            textView.setTextColor(
                YWResUtil.getColor(
                    context,
                    R.color.primary_content_on_emphasis
                )
            )
            textView.setBackgroundResource(R.drawable.shape_round_solid_r16_primary_surface_emphasis)
            textView.typeface = Typeface.DEFAULT_BOLD
        } else {
            textView.setTextColor(
                YWResUtil.getColor(
                    context,
                    R.color.neutral_content_medium
                )
            )
            textView.setBackgroundResource(R.drawable.shape_round_solid_r16_neutral_overlay_inverse)
            textView.typeface = Typeface.DEFAULT_BOLD
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.i(
            TAG,
            "[onActivityResult] requestCode = $requestCode ，resultCode = $resultCode"
        )
        // The avatar helper sees every result first and handles its own request codes. The codes
        // below are then checked separately, so the profile is reloaded after the matching screens
        // return.
        modifyAvatarHelper?.handleActivityResult(requestCode, resultCode, data)
        // For request code 1012 the profile is reloaded whatever the result code; the nickname
        // editor reloads it only on RESULT_OK.
        if (1012 == requestCode) {
            queryPersonalInfo()
        } else if (REQUEST_CHANGE_NICKNAME_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                queryPersonalInfo()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.i(
            TAG,
            "[onRequestPermissionsResult] requestCode = $requestCode"
        )
        // Permission results are passed on so the avatar helper can continue an image pick that
        // was waiting on a permission.
        modifyAvatarHelper?.handlePermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Re-tapping this page's bottom tab reloads it with the spinner shown.
     */
    override fun onTabClicked() {
        doRefresh(true)
    }

    /**
     * @param isShowLoading 是否显示前端loading
     */
    private fun doRefresh(isShowLoading: Boolean) {
        // The spinner is turned off in queryPersonalInfo's callback, so a refresh started here
        // ends when the profile response arrives.
        if (isShowLoading) {
            mineRefresh?.isRefreshing = true
        }
        refreshTabLayout()
        // Only the visible child page is refreshed. Page 2, or a null pager, falls to the story
        // fragment, and before handleViewPager has run the fragment references are null, so
        // nothing happens.
        when (mineTabVp?.currentItem) {
            0 -> {
                myCharacterFragment?.onRefresh()
            }

            1 -> {
                myMemoryFragment?.onRefresh()
            }

            else -> {
                myStoryFragment?.onRefresh()
            }
        }
    }

    /**
     * 刷新个人信息、tab 和新消息
     */
    private fun refreshTabLayout() {
        // The three requests are independent; each observer updates only its own views, so they
        // can finish in any order.
        queryPersonalInfo()
        queryMyTab()
        queryHasNewMsg()
    }

    private fun queryMyTab() {
        // The tab chips are rebuilt only on the first data or when the counts differ, so an
        // unchanged refresh keeps the existing chips and their listeners. A null emission is
        // ignored.
        viewModel.queryMyData().observe(viewLifecycleOwner, { data ->
            if (data != null) {
                // Tab 数量变化了，刷新页面
                if (myCreatedData == null || myCreatedData?.dataCountChanged(data.data) == true) {
                    Logger.i(
                        TAG,
                        "[refreshTabLayout] data changed. refresh page.",
                        true
                    )
                    handleTabList(data.data)
                }
            }
        })
    }

    private fun queryHasNewMsg() {
        // Hides the badge on a null emission, a failed request, missing data or no new messages;
        // otherwise the badge shows the sum of likes, notices and replies, for example 3 + 1 + 0
        // shows "4".
        viewModel.hasNewMsg().observe(viewLifecycleOwner, {
            if (it == null) {
                return@observe
            }
            if (it.isSuccess()) {
                val msgTips = it.data
                if (msgTips != null && msgTips.isHasNew) {
                    val totalNum =
                        msgTips.likeCount + msgTips.noticeCount + msgTips.replyCount
                    toggleRedDotAndNum(totalNum)
                } else {
                    mineRedNumTv?.visibility = View.GONE
                }
            } else {
                mineRedNumTv?.visibility = View.GONE
            }
        })
    }

    private fun queryPersonalInfo() {
        // The spinner is stopped on every emission, null or failed included, before the result is
        // checked, so a failed refresh does not leave it spinning.
        viewModel.queryPersonInfo().observe(viewLifecycleOwner, { personInfoResult ->
            mineRefresh?.isRefreshing = false
            if (personInfoResult == null) {
                return@observe
            }
            if (personInfoResult.isSuccess()) {
                // Everything below applies only to a successful result with data. The labelled
                // lambda lets a missing menu end this block early while keeping the profile and
                // medal updates already made.
                personInfoResult.data?.let person@{
                    this.personInfo = it
                    mineLlNickname?.visibility = View.VISIBLE
                    mineNameTv?.text = it.user?.nickName
                    // 审核中时展示待审核的头像
                    if (it.user?.reviewStatus == 2) {
                        it.user?.run {
                            YWImageLoader.loadImage(
                                mineAvatarIv,
                                reviewIcon,
                                YWImageOptionUtil.getInstance().userIconConfig
                            )
                        }
                    } else {
                        YWImageLoader.loadImage(
                            mineAvatarIv,
                            it.user?.icon,
                            YWImageOptionUtil.getInstance().userIconConfig
                        )
                    }
                    // 我的勋章
                    if (it.medalCount != null && it.medalCount!! > 0) {
                        mineMedalLl?.visibility = View.VISIBLE
                        tvMyMedal?.text = "我的勋章 ${it.medalCount}"
                        YWImageLoader.loadImage(mineMedalIv, it.firstMedalIcon)
                    } else {
                        mineMedalLl?.visibility = View.GONE
                    }
                    // 我的菜单
                    val menuData = it.menu ?: return@person
                    // A null or empty list leaves the previous menu cards in place; the cards are
                    // replaced only when a new list has items.
                    if (menuData.list != null && menuData.list!!.isNotEmpty()) {
                        // The linear layout is detached from the scroll view first, so adding it
                        // back below does not fail because it already has a parent.
                        mineMenuHsv?.removeAllViews()
                        mineMenuLl?.removeAllViews()
                        // -16dp margin -12dp宽度
                        val width = (YWDeviceUtil.getScreenWidth() - YWCommonUtil.dp2px(44f)) / 2
                        for (i in menuData.list!!.indices) {
                            // With no context the card is null, and the setters and addView calls
                            // below receive null.
                            val myMenuView =
                                context?.let { ctx -> MyMenuView(ctx) }

                            myMenuView?.setMyMenuTitle(menuData.list!![i].title)
                            myMenuView?.setMyMenuSubtitle(menuData.list!![i].subTitle)
                            myMenuView?.setMyMenuIcon(menuData.list!![i].icon)
                            // Type 1 is shown as a balance card that opens the pay screen; every
                            // other type hides the balance and opens the shop route, and the two
                            // are reported with different statistics tags.
                            if (menuData.list!![i].type == 1) {
                                myMenuView?.setMyMenuBalance(
                                    true,
                                    menuData.list!![i].balance
                                )
                                myMenuView?.setOnClickListener { view ->
                                    // 充值界面
                                    PayLevelActivity.start(activity, "cz003", false)
                                    EventTrackAgent.trackView(view)
                                }
                                StatisticsBinder.bind(myMenuView, AppStaticButtonStat("count"))
                            } else {
                                myMenuView?.setMyMenuBalance(
                                    false,
                                    menuData.list!![i].balance
                                )
                                myMenuView?.setOnClickListener { view ->
                                    // 小店
                                    ARouter.getInstance().build("/shop/DreamShopActivity").navigation()
                                    EventTrackAgent.trackView(view)
                                }
                                StatisticsBinder.bind(myMenuView, AppStaticButtonStat("market"))
                            }
                            val params =
                                LinearLayout.LayoutParams(
                                    width,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            // Only the gaps between cards get a 12 dp start margin, so the first
                            // card lines up with the row's start.
                            if (i != 0) {
                                params.marginStart = YWCommonUtil.dp2px(12f)
                            }
                            mineMenuLl?.addView(myMenuView, params)
                        }
                        mineMenuHsv?.addView(mineMenuLl)
                    }
                }
            }
        })
    }

    /**
     * Serves the instances prebuilt in handleViewPager instead of creating new ones, so the
     * references in doRefresh point at the fragments that are shown.
     */
    inner class MinePagerAdapter(parentFragment: Fragment, private val fragments: List<Fragment>) :
        FragmentStateAdapter(parentFragment) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * Runs once, on the first resume. The first fragment receives the built bundle itself and the
     * other two receive copies, so no two fragments share one arguments Bundle.
     */
    private fun handleViewPager() {
        fragmentList.clear()
        val bundle = LaunchParams.Builder()
            .setEnableLoadMore(true)
            .setEnableNestedScroll(true)
            .build()
            .toPageFrameBundle()
        myCharacterFragment = MyCharacterFragment()
        myCharacterFragment?.arguments = bundle
        fragmentList.add(myCharacterFragment!!)

        myMemoryFragment = MyMemoryFragment()
        myMemoryFragment?.arguments = Bundle(bundle)
        fragmentList.add(myMemoryFragment!!)

        myStoryFragment = MyStoryFragment()
        myStoryFragment?.arguments = Bundle(bundle)
        fragmentList.add(myStoryFragment!!)

        val pagerAdapter = MinePagerAdapter(this, fragmentList)
        mineTabVp?.adapter = pagerAdapter
        // Keeps the chip highlight in step with the page, whether the page changed by swipe or by
        // a chip tap.
        mineTabVp?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                resetTabState(position)
            }
        })
    }

    /**
     * The name is the label shown on the chip, which may include a count; the id is fixed per tab
     * and chooses the statistics tag in setupTabLayout.
     */
    data class MineTabItem(val name: String, val id: String) : Serializable
}
