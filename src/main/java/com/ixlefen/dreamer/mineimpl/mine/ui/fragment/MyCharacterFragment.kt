/*
 * Shows the user's created characters as a list in a page frame, or an empty view or an error view
 * in its place. Loading starts in onLaunchSuccess and runs again through onRefresh on every resume
 * and on retry; each load passes 0 to loadData. onDataInit receives the result and picks the view:
 * a list when there is data, a customised empty view with a clickable create link when there is
 * none, and a retry view on failure.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.pageframe.BasePageFrameFragment
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.CustomNestedViewGroup
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.delegate.MyCreateViewDelegate
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.MyCharacterViewModel
import com.ixlefen.reader.zebra.loader.ObserverEntity

class MyCharacterFragment : BasePageFrameFragment<MyCreateViewDelegate, MyCharacterViewModel>() {
    override fun onDataInit(entity: ObserverEntity) {
        if (entity.isSuccess()) {
            // A null list is handled the same way as an empty one.
            if (entity.result.getDataList().isNullOrEmpty()) {
                mPageFrameView.showOnlyView(mPageFrameView.errorView)
                val customView = mPageFrameView.errorView
                if (customView is CustomNestedViewGroup) {

                    //设置高度

                    val layoutParams: ViewGroup.LayoutParams? = customView.getLayoutParams()
                    if (layoutParams != null) {
                        // The empty view is sized to the screen height minus the status bar height
                        // and 380 dp.
                        layoutParams.height = YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight() - YWCommonUtil.dp2px(380F)
                    }
                    customView.setLayoutParams(layoutParams)

                    // The first child is cast directly, so it must be a CommonEmptyView or this
                    // line throws.
                    val commonEmptyView = customView.getChildAt(0) as CommonEmptyView
                    commonEmptyView.setTitle("还没有相关内容哦")

                    //设置点击效果
                    val ssb = SpannableString("快去创建你的梦中人吧 去创建")
                    val clickableSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Opens character creation with an empty second argument, then reports
                            // the click.
                            YWRouter.getService(IVirtualCharacterApi::class.java).openCharacterCreate(activity, "")
                            EventTrackAgent.onViewClicked(widget)
                        }
                    }
                    val underlineSpan: UnderlineSpan = object : UnderlineSpan() {
                        // Draws the link in the primary content color with no underline.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.setColor(YWResUtil.getColor(customView.context, R.color.primary_content))
                            ds.isUnderlineText = false
                        }
                    }
                    // Indices 11 to 14 cover the last three characters, the text after the space,
                    // so only that part is clickable and colored.
                    ssb.setSpan(clickableSpan,11,14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(underlineSpan, 11,14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    commonEmptyView.setDesc(ssb)
                    commonEmptyView.setDescMovementMethod()

                    commonEmptyView.setButtonVisible(false)

                }


            } else {
                //展示列表
                mPageFrameView.showOnlyView(mPageFrameView.recyclerView)
                // The list is replaced with the new data, and load-more is marked complete.
                mAdapter.setNewData(entity.result.getDataList())
                mAdapter.loadMoreComplete()
            }
        } else {
            // Only a CommonEmptyView gets the failure texts, either as the error view itself or
            // as the first child of a CustomNestedViewGroup.
            mPageFrameView.showOnlyView(mPageFrameView.errorView)
            val errorView = mPageFrameView.errorView
            val view = if (errorView is CustomNestedViewGroup) errorView.getChildAt(0) else errorView
            if (view is CommonEmptyView) {
                view.setTitle("网络加载异常")
                view.setDesc("请稍后再试")
                view.setButtonVisible(true)
                // Retry shows the status view first, then reloads through onRefresh.
                view.setButton("点击重试") {
                    mPageFrameView.showOnlyView(mPageFrameView.statusView)
                    onRefresh()
                }
            }
        }
    }

    override fun onCreatePageFrameViewDelegate(context: Context): MyCreateViewDelegate {
        return MyCreateViewDelegate(context)
    }

    override fun onCreatePageFrameViewModel(enterBundle: Bundle): Class<MyCharacterViewModel> {
        return MyCharacterViewModel::class.java
    }

    override fun onLaunchSuccess(container: View, pageInfo: Bundle, bundle: Bundle?) {
        loadData(0)
        // Binds page view statistics to the fragment's root view under the page name
        // ai_my_character_page.
        StatisticsBinder.bindPageView(
            view,
            AppStaticPageStat("ai_my_character_page")
        )
    }

    override fun onRefresh() {
        loadData(0)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, in addition to explicit refreshes.
        onRefresh()

    }

}
