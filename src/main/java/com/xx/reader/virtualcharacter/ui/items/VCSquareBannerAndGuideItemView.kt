/*
 * Binds one list item that shows a swiping banner carousel above two guide cards, all taken from
 * one NoticeInfo. bindViewHolder rejects data that lacks banners or either AD. It rebinds the
 * guide cards on every call, but rebuilds the carousel only when it is not already set up on the
 * same pager view. A rebuild copies the banners and creates an AdvPagerAdapter that inflates one
 * page per banner up front. It then matches the indicator dots to the page count and starts
 * auto-scrolling once. The selected page index lives in the companion object, so every instance
 * shares it, and it is restored whenever the indicator is rebuilt.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qq.reader.common.Init
import com.qq.reader.common.imageloader.YWImageOptionUtil
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookImageView
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse.AD
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse.Banner
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse.NoticeInfo
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.imageloader.strategy.OnImageListener
import com.ixlefen.dreamer.common.ui.widget.viewpager.HeadViewPager

/**
 * 顶部Banner、AD1 和 AD2 的插入器
 */
class VCSquareBannerAndGuideItemView(data: NoticeInfo?) : BaseCommonViewBindItem<NoticeInfo?>(data) {
    /**
     * Null until bindBanners takes the holder's vp_banner_container; initViewPagerIndicator
     * dereferences it with !!, so bindBanners assigns it before calling that method.
     */
    var pager: HeadViewPager? = null
        private set
    /**
     * Copy of the last banner list that was bound; the adapter copies it again in its init block.
     */
    private val banners = ArrayList<Banner>()
    private var adapter: AdvPagerAdapter? = null
    /**
     * When true, the next consumeSkipFlag call returns false exactly once, which forces a carousel
     * rebuild.
     */
    private var skipNextBind = false
    /**
     * Once set, startAutoPlay will not start scrolling again for this instance.
     */
    private var autoPlayStarted = false

    /** 是否已收到 Banner 数据，决定能否开始自动轮播 */
    private var bannerVisible = false

    /**
     * Neutral colour after the handbook entry has been clicked, primary colour before; a null view
     * is ignored.
     */
    private fun applyTextColor(titleView: TextView?) {
        val colorId = if (VCLocalConfig.isHandbookClicked()) R.color.neutral_content else R.color.primary_content
        titleView?.setTextColor(getColorCompat(colorId, titleView.context))
    }

    /**
     * Makes the dot row match adapter.count, clears every selection, attaches a fresh page-change
     * listener, and then jumps to the shared lastPosition. With clearChild false, dots are only
     * trimmed or appended: 5 dots for 3 pages removes two, and 2 dots for 4 pages adds two.
     */
    private fun initViewPagerIndicator(holder: CommonViewHolder, adapter: AdvPagerAdapter, clearChild: Boolean) {
        val viewpagerIndicator = holder.getView<LinearLayout>(R.id.adv_feed_indicator)
        val currChildCount = viewpagerIndicator.childCount
        val needChildCount = adapter.count
        // A single page gets no dots, and the method returns before any listener is attached or
        // lastPosition is applied.
        if (needChildCount == 1) {
            viewpagerIndicator.removeAllViews()
            return
        }
        // view的数量将和广告个数一致，即如果有四个广告的话，下面viewpager小点也会有四个西安
        if (clearChild) {
            // 要求全部重建时，移除所有子视图后重建
            viewpagerIndicator.removeAllViews()
            // Each dot gets a right margin of common_dp_4, and the selector background draws its
            // selected and unselected looks.
            val pharmacyMargin = Init.getAppContext().resources.getDimensionPixelSize(R.dimen.common_dp_4)
            for (i in 0 until needChildCount) {
                val homeIndicatorView = HookImageView(Init.getAppContext())
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.rightMargin = pharmacyMargin
                homeIndicatorView.layoutParams = layoutParams
                homeIndicatorView.scaleType = ImageView.ScaleType.FIT_XY
                homeIndicatorView.setBackgroundResource(R.drawable.localstore_adv_viewpagerindicator_selector)
                viewpagerIndicator.addView(homeIndicatorView)
            }
        } else if (currChildCount > needChildCount) {
            // Extra dots are removed from the front, one at index 0 per iteration.
            val delSum = currChildCount - needChildCount
            for (i in 0 until delSum) {
                viewpagerIndicator.removeViewAt(0)
            }
        } else {
            val pharmacyMargin = Init.getAppContext().resources.getDimensionPixelSize(R.dimen.common_dp_4)
            val addSum = needChildCount - currChildCount
            for (i in 0 until addSum) {
                val homeIndicatorView = HookImageView(Init.getAppContext())
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.rightMargin = pharmacyMargin
                homeIndicatorView.layoutParams = layoutParams
                homeIndicatorView.scaleType = ImageView.ScaleType.FIT_XY
                homeIndicatorView.setBackgroundResource(R.drawable.localstore_adv_viewpagerindicator_selector)
                viewpagerIndicator.addView(homeIndicatorView)
            }
        }
        // Clears the selection on every dot so that only the one restored below is marked.
        val nowChildCount = viewpagerIndicator.childCount
        for (i in 0 until nowChildCount) {
            val view = viewpagerIndicator.getChildAt(i)
            view.isSelected = false
        }
        // 监控页面滚动动作
        pager!!.clearOnPageChangeListeners()
        pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Resets every dot to 4dp unselected, then widens the chosen dot to 10dp. The position
            // is taken modulo the dot count, so position 7 with 3 dots selects dot 1. It also
            // stores the index in the shared lastPosition and restarts auto-scroll.
            override fun onPageSelected(position: Int) {
                val currentChildCount = viewpagerIndicator.childCount
                // 设置所有选中状态false
                for (i in 0 until currentChildCount) {
                    val currentView = viewpagerIndicator.getChildAt(i)
                    currentView.isSelected = false
                    val layoutParams = currentView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = YWCommonUtil.dp2px(4f)
                    currentView.layoutParams = layoutParams
                }

                // 设置当前选中状态true
                val curIndex = position % viewpagerIndicator.childCount
                lastPosition = curIndex
                val curView = viewpagerIndicator.getChildAt(curIndex)
                curView?.let {
                    it.isSelected = true
                    val layoutParams = it.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = YWCommonUtil.dp2px(10f)
                    it.layoutParams = layoutParams
                }
                if (pager != null) {
                    pager!!.startAutoScroll()
                }
                checkPagerAdapterForLayout()
            }
        })
        // lastPosition is shared and may come from another instance or from an older, longer list,
        // so it falls back to 0 when out of range; with lastPosition 4 and 3 banners, it becomes
        // 0.
        if (lastPosition >= nowChildCount || lastPosition >= needChildCount) {
            lastPosition = 0
        }
        Logger.d("TopBannerViewBindItem", "FeedBannerCard.initViewPagerIndicator() -> lastPosition=$lastPosition")
        // Jumps without animation. The dot is marked by hand next, because ViewPager may not
        // report a selection when the page is already current.
        pager!!.setCurrentItem(lastPosition, false)
        viewpagerIndicator.getChildAt(lastPosition).isSelected = true
        viewpagerIndicator.invalidate()
        checkPagerAdapterForLayout()
    }

    /**
     * bindViewHolder also checks that the stored pager is the same view object as the holder's, so
     * a holder that carries a different view still rebuilds even when this returns true.
     */
    private fun consumeSkipFlag(): Boolean {
        // 返回 true 表示 Banner 轮播区已初始化（pager 与 adapter 均存在），本次 bind 无需重建；
        // skipNextBind 为 true 时只强制重建一次
        if (skipNextBind) {
            skipNextBind = false
            return false
        }
        return pager != null && adapter != null
    }

    private fun checkPagerAdapterForLayout() {
        val curAdapter = pager!!.adapter as? AdvPagerAdapter
    }

    /** 收到 Banner 数据主动显示 */
    private fun bindBanners(
        banners: List<Banner>?,
        holder: CommonViewHolder,
        hostActivity: Activity
    ) {
        // A null or empty list leaves any earlier carousel untouched.
        if (banners == null || banners.isEmpty()) {
            return
        }
        // Copying keeps later changes to the caller's list out of the carousel.
        this.banners.clear()
        this.banners.addAll(banners)

        pager = holder.getView<HeadViewPager>(R.id.vp_banner_container)
        pager?.visibility = View.VISIBLE
        // Every rebuild makes a new adapter, whose init inflates all page views at once.
        adapter = AdvPagerAdapter(hostActivity, this.banners)
        pager?.adapter = adapter
        adapter!!.notifyDataSetChanged()
        // false: existing dots are reused and only their count is adjusted.
        initViewPagerIndicator(holder, adapter!!, false)
        // bannerVisible must be true before startAutoPlay, which checks it.
        setBannerVisibleForLayout(true)
        startAutoPlay()
    }

    /**
     * Fills both guide cards; a null AD leaves its texts empty. Clicking card 1 marks the handbook
     * as clicked and recolours its title right away, and later binds keep that colour through
     * applyTextColor. Both cards open their destUrl and report the click.
     */
    private fun bindGuideAds(
        holder: CommonViewHolder,
        hostActivity: FragmentActivity,
        ad1: AD?,
        ad2: AD?
    ) {
        val ad1TitleTv = holder.getView<TextView>(R.id.ad1_title_tv)
        ad1TitleTv.text = ad1?.title
        // 检查是否既点击了了图鉴，并修改颜色
        applyTextColor(ad1TitleTv)
        val ad1DescTv = holder.getView<TextView>(R.id.ad1_desc_tv)
        ad1DescTv.text = ad1?.desc
        val ad1Container = holder.getView<View>(R.id.ad1_container)
        ad1Container.setOnClickListener { v: View ->
            VCLocalConfig.markHandbookClicked()
            applyTextColor(ad1TitleTv)
            URLCenter.excuteURL(hostActivity, ad1?.destUrl)
            EventTrackAgent.trackView(v)
        }

        val ad2TitleTv = holder.getView<TextView>(R.id.ad2_title_tv)
        ad2TitleTv.text = ad2?.title
        val ad2DescTv = holder.getView<TextView>(R.id.ad2_desc_tv)
        ad2DescTv.text = ad2?.desc
        val ad2Container = holder.getView<View>(R.id.ad2_container)
        ad2Container.setOnClickListener { v: View ->
            URLCenter.excuteURL(hostActivity, ad2?.destUrl)
            EventTrackAgent.trackView(v)
        }
        // 添加统计
        StatisticsBinder.bind(ad1Container, AppStaticButtonStat("handbook"))
        StatisticsBinder.bind(ad2Container, AppStaticButtonStat("communication"))

        val moreIv1 = holder.getView<ImageView>(R.id.more_iv_1)
        val moreIv2 = holder.getView<ImageView>(R.id.more_iv_2)
        // Both arrow icons get the same medium neutral tint, whatever the theme of the card text.
        moreIv1?.imageTintList = ColorStateList.valueOf(
            getColorCompat(R.color.neutral_content_medium_p48, hostActivity))
        moreIv2?.imageTintList = ColorStateList.valueOf(
            getColorCompat(R.color.neutral_content_medium_p48, hostActivity))
    }

    override fun getLayoutRes(): Int = R.layout.vc_view_holder_banner_and_guide

    /**
     * Returns false for null data, an empty banner list or a missing AD, and true otherwise. The
     * carousel is skipped only when consumeSkipFlag returns true and the pager is this holder's
     * own view.
     */
    override fun bindViewHolder(
        holder: CommonViewHolder,
        hostActivity: FragmentActivity
    ): Boolean {
        val noticeInfo = data ?: return false
        val banner = noticeInfo.banner
        val ad1 = noticeInfo.ad1
        val ad2 = noticeInfo.ad2
        if (banner == null || banner.isEmpty()) return false
        if (ad1 == null || ad2 == null) return false

        // ── AD 区更新（每次 bind 必执行）──
        bindGuideAds(holder, hostActivity, ad1, ad2)

        // ── Banner 轮播区更新（已初始化时跳过）──
        if (consumeSkipFlag() && pager === holder.getView<HeadViewPager>(R.id.vp_banner_container)) return true
        // 数据更新，显示banner容器
        bindBanners(noticeInfo.banner, holder, hostActivity)
        return true
    }

    /**
     * Only records the flag; no view changes here.
     */
    fun setBannerVisibleForLayout(visible: Boolean) {
        if (bannerVisible != visible) {
            bannerVisible = visible
        }
    }

    /**
     * Needs bannerVisible and a pager, and runs once per instance; onPageSelected calls
     * startAutoScroll directly instead of going through here.
     */
    fun startAutoPlay() {
        if (!autoPlayStarted && bannerVisible && pager != null) {
            autoPlayStarted = true
            pager!!.startAutoScroll()
        }
    }

    /**
     * Hands out pre-built page views by position. destroyItem does nothing, so page views stay in
     * the holders list and are re-attached by instantiateItem.
     */
    inner class AdvPagerAdapter(
        activity: Activity?,
        advItemList: MutableList<Banner>
    ) : PagerAdapter() {
        private val holders: MutableList<ViewHolder> = ArrayList()
        private var banners: MutableList<Banner>? = null

        /**
         * With a null activity, no views are inflated, yet getCount still reports the banner
         * count, so instantiateItem returns placeholder objects.
         */
        init {
            val size = advItemList.size
            if (banners == null) {
                banners = ArrayList(size)
            }
            banners?.clear()
            banners?.addAll(advItemList)
            holders.clear()
            for (i in 0 until size) {
                addItemView(activity)
            }
        }

        private fun addItemView(activity: Activity?) {
            if (activity == null) {
                return
            }
            // Inflated with no parent, so the MATCH_PARENT layout params are set by hand.
            val view = LayoutInflater.from(activity).inflate(itemLayoutId, null)
            view.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT
            )
            holders.add(ViewHolder(view))
        }

        private val itemLayoutId: Int
            get() = R.layout.xx_item_left_banner_guide

        inner class ViewHolder(itemView: View) {
            val rootView: View = itemView
            val bannerImage: ImageView = itemView.findViewById(R.id.ivBanner)
        }

        override fun getCount(): Int {
            return banners?.size?:0
        }

        /**
         * Pages are matched by the view itself, the same object that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // An index with no holder gets a bare Any, which isViewFromObject never matches, so
            // that page stays blank.
            if (position >= holders.size || holders[position] == null) {
                return Any()
            }
            val view = holders[position].rootView
            val bannerImage = holders[position].bannerImage
            val count = banners?.size?:-1
            val item: Banner?
            if (count > 0 && position >= 0 && position < count) {
                item = banners?.get(position)
                if (null != item) {
                    fillAdvView(bannerImage, data = item, position)
                }
            }
            // 去除view的父布局，否则当前view被添加到ViewPager中会导致ViewPager#addView抛异常
            if (view.parent == null) {
                container.addView(view)
            } else {
                val viewParent = view.parent as ViewGroup
                viewParent.removeView(view)
                container.addView(view)
            }
            return view
        }

        /**
         * Loads resourceUrl with a progress display, using an empty string when the banner or its
         * URL is missing, then binds the click handler and statistics.
         */
        private fun fillAdvView(advView: View, data: Banner?, position: Int) {
            if (advView !is ImageView) return
            val url = data?.resourceUrl?:""
            YWImageLoader.displayImageWithProgress(advView, url, YWImageOptionUtil.getInstance().defaultConfig,
                object : OnImageListener {
                    override fun onSuccess(drawable: Drawable) {
                        checkPagerAdapterForLayout()
                    }
                    override fun onFail(msg: String) {}
                }
            )
            advView.setOnClickListener { v ->
                onBannerClick(data, advView, v)
            }
            // 添加统计
            val aid = "{aid: ${data?.adId}}"
            // The statistics payload wraps the id in braces; adId 12 gives "{aid: 12}", and a
            // missing id gives "{aid: null}".
            val spiderStat = AppStaticButtonStat("banner", aid)
            StatisticsBinder.bind(advView, spiderStat)
        }

        private fun onBannerClick(
            data: Banner?,
            advView: View,
            v: View
        ) {
            // Only URLs that URLCenter.isMatchQURL recognises are opened. The context is cast to
            // Activity, and any exception is printed so the click does not crash; tracking runs
            // either way.
            val clickUrl = data?.destUrl
            if (URLCenter.isMatchQURL(clickUrl)) {
                try {
                    URLCenter.excuteURL(advView.context as Activity, clickUrl)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // 添加动手指后上报信息
            EventTrackAgent.trackView(advView)
            EventTrackAgent.trackView(v)
        }
    }

    /**
     * lastPosition lives here, so every instance and every rebuild shares one saved page index for
     * as long as the class stays loaded.
     */
    companion object {
        // 记录上一次广告页面的index
        private var lastPosition = 0
    }
}
