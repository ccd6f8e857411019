/*
 * Hosts the virtual-character main screen: a title bar with a search button over a ViewPager2
 * whose single page is a CharacterSquareFragment. onCreateView looks up the views, and
 * onViewCreated then installs the pager adapter, pads the title bar, binds statistics and starts
 * listening on the LiveDataBus, so those steps rely on the views already being found. A repeated
 * tap on this tab is passed through onTabClicked to the pager's current child fragment when that
 * child is also a TabPageController.
 */
package com.xx.reader.virtualcharacter.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.search.SearchActivity
import com.xx.reader.virtualcharacter.ui.square.CharacterSquareFragment
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.livedatabus.LiveDataBus
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.main.TabPageController

class VirtualCharacterFragment : ReaderBaseFragment(), TabPageController {
    /**
     * Log tag used when the pager views are missing in setupViewPager.
     */
    val TAG = "VirtualCharacterFragment"

    private var vcMainSearchTv: ImageView? = null
    private var viewPager: ViewPager2? = null
    private var pagerTab: TabLayout? = null
    private var titleBarView: View? = null

    private var mCharacterSquareFragment: CharacterSquareFragment? = null

    override fun IOnResume() {
        super.IOnResume()
    }

    /**
     * 处理沉浸式状态栏，给titleBarView附加状态栏高度
     */
    private fun handleTopView() {
        // The status bar height is added to the layout's own top padding, so a top padding of 10
        // with a 24px bar becomes 34; running this twice on the same view would add the height
        // twice.
        val statusBarHeight = YWDeviceUtil.getStatusBarHeight()
        if (titleBarView != null) {
            titleBarView?.setPadding(
                titleBarView!!.paddingStart,
                titleBarView!!.paddingTop + statusBarHeight,
                titleBarView!!.paddingEnd,
                titleBarView!!.paddingBottom
            )
        }
    }

    private fun observeCreateSuccess() {
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed, and
        // this must run only after onCreateView has returned.
        LiveDataBus.getInstance().with("virtual_character:create_success", String::class.java).observe(viewLifecycleOwner) {
            if(TextUtils.equals(it, "open_from_character_square")) {
                viewPager?.currentItem = 1
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.vc_fragment_main, container, false)
        viewPager = view.findViewById(R.id.vc_main_viewpager)
        pagerTab = view.findViewById(R.id.vc_main_tab)
        titleBarView = view.findViewById(R.id.vc_main_titlebar)
        vcMainSearchTv = view.findViewById<ImageView>(R.id.vc_main_search_tv).also {
            it?.setOnClickListener { view ->
                activity?.let { activity -> SearchActivity.createIntent(activity) }
                EventTrackAgent.trackView(view)
            }
        }
        return view
    }

    fun onSameTabClicked() {
        // 当Fragment没有放到后台Fragment管理列表前的处理
        if (!isAdded) {
            return // 不执行后续逻辑
        }

        val adapter = viewPager?.adapter
        // Stays null when the pager or its adapter is missing, which yields the tag "fnull" and
        // finds no fragment.
        val currentId = viewPager?.currentItem?.let { index ->
            adapter?.getItemId(index)
        }

        // 获取当前的FragmentManager
        val fm = childFragmentManager
        // FragmentStateAdapter tags each page fragment as "f" plus its item id, and the default id
        // equals the position, so page 0 is "f0".
        val fragment: Fragment? = fm.findFragmentByTag("f$currentId")

        if (fragment is TabPageController) {
            fragment.onTabClicked()
        }
    }

    override fun onTabClicked() {
        onSameTabClicked()
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        handleTopView()
        // 埋点
        StatisticsBinder.bindPageView(view, AppStaticPageStat("ai_page"))
        StatisticsBinder.bind(vcMainSearchTv, AppStaticButtonStat("search"))
        observeCreateSuccess()
    }

    private fun setupViewPager() {
        // If either view is missing, no adapter is set and later tab taps find no child fragment.
        if (viewPager == null || pagerTab == null) {
            Logger.e(TAG, "setupViewPager failed. viewPager == null || pagerTab == null", true)
            return
        }
        val adapter = VCPagerAdapter(this)
        viewPager?.adapter = adapter
    }

    /**
     * Shows one page only, and each call to createFragment builds a new CharacterSquareFragment.
     */
    inner class VCPagerAdapter(parentFragment: Fragment) :
        FragmentStateAdapter(parentFragment) {
        override fun getItemCount(): Int {
            return 1
        }

        override fun createFragment(position: Int): Fragment {
            return CharacterSquareFragment()
        }
    }

}
