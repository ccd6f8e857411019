/*
 * Runs a shop screen with a header list of the user's dream energy items and a three-page
 * ViewPager2 whose tabs are RedDotTabView children of a LinearLayout. onCreate builds the views,
 * tabs and fragments once, while onResume and pull-to-refresh call reloadResult to fetch energy
 * data from the view model and update the title, header list, history link and tab red dots. Tab
 * clicks move the pager, and the pager's page callback re-marks the selected tab, so both stay in
 * sync. A refresh also asks the visible fragment to reload and stops the spinner when it reports
 * back.
 */
package com.ixlefen.dreamer.propimpl.ui.activity

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.api.bean.PropModel
import com.xx.reader.api.listener.IOnItemClickListener
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.widget.SwipeRefreshLayout
import com.ixlefen.dreamer.propimpl.DreamFragmentAction
import com.ixlefen.dreamer.propimpl.ILoadListener
import com.ixlefen.dreamer.propimpl.R
import com.ixlefen.dreamer.propimpl.adapter.DreamEnergyAdapter
import com.ixlefen.dreamer.propimpl.adapter.MyDreamEnergyAdapter
import com.ixlefen.dreamer.propimpl.ui.fragment.DreamDecorateFragment
import com.ixlefen.dreamer.propimpl.ui.fragment.DreamOwnFragment
import com.ixlefen.dreamer.propimpl.ui.fragment.DreamShopFragment
import com.ixlefen.dreamer.propimpl.ui.fragment.GoodDetailSheet
import com.ixlefen.dreamer.propimpl.ui.view.RedDotTabView
import com.ixlefen.dreamer.propimpl.viewmodel.DreamShopViewModel
import java.io.Serializable

/**
 * Registered with ARouter under this path, so callers open it by route.
 */
@Route(path = "/shop/DreamShopActivity")
class DreamShopActivity : ReaderBaseActivity() {


    private var mBackImg: ImageView? = null
    private var mHistoryView: TextView? = null
    private var mPagerAdapter: DreamEnergyAdapter? = null
    private var mViewPager: ViewPager2? = null
    private var titleView: TextView? = null
    private var listView: RecyclerView? = null
    private var mMyDreamEnergyAdapter: MyDreamEnergyAdapter? = null
    private var mTabLayout: LinearLayout? = null
    private var tabRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Scoped to this activity and created on first use, which is the first reloadResult call from
     * onResume.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(DreamShopViewModel::class.java)
    }
    /**
     * Holds the pages in tab order, so index i is both pager page i and tab view i.
     */
    private val mTabFragments = mutableListOf<Fragment>()
    /**
     * Keeps the LiveData from the last reloadResult so its observers can be removed first;
     * otherwise each resume or refresh would add another observer that keeps updating the views.
     */
    private var mEnergyLiveData: LiveData<*>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dream_shop)
        initView()
    }

    override fun onResume() {
        super.onResume()
        reloadResult()
    }


    private fun initView() {
        titleView = findViewById(R.id.tv_dream_energy_title)
        titleView?.apply {
            // Both sizes are taken from the text present now; the gradient runs diagonally from
            // the origin to (text width, text size) and is not re-measured when reloadResult later
            // replaces the text.
            val titleWidth = titleView?.paint?.measureText(titleView?.text.toString())
            val titleHeight = titleView?.paint?.textSize
            post {
                val titleGradient = LinearGradient(
                    0F,
                    0F, titleWidth!!, titleHeight!!, Color.parseColor("#BE4E8E"),
                    Color.parseColor("#6768E4"),
                    Shader.TileMode.CLAMP
                )
                titleView?.paint?.shader = titleGradient
                titleView?.invalidate()
            }
        }
        listView = findViewById(R.id.rv_my_dream_energy)
        listView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        context?.let {
            mMyDreamEnergyAdapter = MyDreamEnergyAdapter(it)
        }
        mMyDreamEnergyAdapter?.setClickListener(object :
                IOnItemClickListener<PropModel> {
            override fun onItemClick(item: PropModel?) {
                item?.let {
                    // Sets inUse on the tapped model object itself before passing it to the sheet,
                    // with "market" as its source.
                    item.inUse = true
                    val sheet = GoodDetailSheet.newInstance(item, "market")
                    sheet.show(supportFragmentManager, GoodDetailSheet.getTag())
                }
            }

        })
        listView?.adapter = mMyDreamEnergyAdapter
        mBackImg = findViewById(R.id.dream_shop_back)
        mBackImg?.setOnClickListener {
            finish()
            EventTrackAgent.trackView(it)
        }
        mHistoryView = findViewById(R.id.dream_shop_history)
        mViewPager = findViewById(R.id.vp_my_dream_shop)
        mViewPager?.apply {
            // Keeps one page on each side of the current page alive.
            offscreenPageLimit = 1
        }
        mPagerAdapter = DreamEnergyAdapter(this)

        // Order must match the fragments added in initAdapter; each id becomes the statistics id
        // of that tab's button.
        val tabList = listOf(
            TabItem("装扮","makeup_buy"),
            TabItem("道具","market"),
            TabItem("已拥有","property")
        )

        // The adapter is attached before the page callback is registered; resetTabState tolerates
        // mTabLayout still being null because it is looked up just below.
        initAdapter()
        mViewPager?.run {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    resetTabState(position)
                }
            })
        }
        mTabLayout = findViewById(R.id.ll_my_dream_shop_group)
        buildTabs(tabList, 0)


        tabRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.dream_shop_refresh)
        // A refresh starts two loads, the header data and the visible fragment, but the spinner is
        // tied only to the fragment's callback.
        tabRefreshLayout?.setOnRefreshListener {
            tabRefreshLayout?.setRefreshing(true)
            reloadResult()
            mViewPager?.apply {
                // Relies on mTabFragments being filled in tab order, so currentItem indexes the visible
                // fragment. Each fragment must implement DreamFragmentAction or the cast throws.
                // The spinner stops only when that fragment reports its load finished.
                val current = currentItem
                (mTabFragments[current] as DreamFragmentAction).reloadResult(object : ILoadListener {
                    override fun onLoadFinished() {
                        tabRefreshLayout?.setRefreshing(false)
                    }
                })
            }
        }
        StatisticsBinder.bindPage(
            this, AppStaticPageStat(
                "prop_page"
            )
        )

    }


    /**
     * The order of adds sets page order and must match tabList in initView.
     */
    private fun initAdapter() {
        mTabFragments.run {
            add(DreamDecorateFragment())
            add(DreamShopFragment())
            add(DreamOwnFragment())
        }
        mPagerAdapter?.run {
            setData(mTabFragments)
        }
        mViewPager?.run {
            adapter = mPagerAdapter
        }
    }


    /**
     * Clears the container first so it can be rebuilt; defaultSelect only marks a tab visually and
     * does not move the pager.
     */
    private fun buildTabs(tabList: List<TabItem>, defaultSelect: Int) {
        mTabLayout?.removeAllViews()
        tabList.forEachIndexed { index, module ->
            val view = RedDotTabView(this@DreamShopActivity).apply {
                setTabName(module.name)
                setTabSelected(index == defaultSelect)
                setOnClickListener {
                    mViewPager?.setCurrentItem(index)
                    EventTrackAgent.trackView(it)
                }
                StatisticsBinder.bind(
                    this, AppStaticButtonStat(
                        module.id
                    )
                )
            }
            mTabLayout?.addView(view)
        }
    }


    /**
     * Children that are not RedDotTabView are skipped by the safe cast, but they still count
     * towards the index.
     */
    private fun resetTabState(position: Int) {
        mTabLayout?.children?.forEachIndexed { index, childView ->
            val customView = childView as? RedDotTabView
            customView?.setTabSelected(index == position)
        }
    }


    /**
     * Drops the old observer, requests fresh data and observes the new LiveData with this activity
     * as lifecycle owner, so results arrive only while it is started.
     */
    fun reloadResult() {
        mEnergyLiveData?.removeObservers(this)
        val energyLiveData = mViewModel.loadDreamEnergies(0,1)
        mEnergyLiveData = energyLiveData
        energyLiveData.observe(this) {
            // Only a code of 0 updates the screen; any other code leaves every view as it was.
            if (it.code == 0) {
                tabRefreshLayout?.visibility = View.VISIBLE
                val model = it.data
                val myList = model?.getMyDreamEnergy()
                // Re-set on each result so the click opens the URL from the latest model.
                mHistoryView?.setOnClickListener { view ->
                    URLCenter.excuteURL(this,model?.getOrderDetailUrl())
                    EventTrackAgent.trackView(view)
                }

                // 默认没有小红点
                val tab00 = mTabLayout?.getChildAt(0) as? RedDotTabView
                tab00?.setShowRedDot(false)

// 道具：根据 model 的 redDot 字段
                val tab01 = mTabLayout?.getChildAt(1) as? RedDotTabView
                tab01?.setShowRedDot(model?.getRedDot() == true)

// 已拥有：默认没有小红点
                val tab02 = mTabLayout?.getChildAt(2) as? RedDotTabView
                tab02?.setShowRedDot(false)

                titleView?.text = model?.getMyDreamEnergyText()
                // Passes the list straight through, even when the model or its list is null.
                mMyDreamEnergyAdapter?.setData(myList)
            }
        }


    }

    /**
     * Reports the interaction to SilentCallMonitor before the default handling.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    /**
     * name is the text shown on the tab; id is used only as its button statistics id.
     */
    data class TabItem(
        val name: String,
        val id: String
    ) : Serializable

    companion object {
        const val TAG = "DreamShopActivity"
    }

}
