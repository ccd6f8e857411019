/*
 * Builds the story list page the same way MyMemoryFragment builds its page, but with
 * MyStoryViewModel and the "my_story" page statistic. Loads run through loadData(0) at launch,
 * resume and retry, and onDataInit chooses between the list, an empty view and an error view. The
 * error branch looks up its CommonEmptyView in a different order.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.pageframe.BasePageFrameFragment
import com.qq.reader.statistics.StatisticsBinder
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.CustomNestedViewGroup
import com.ixlefen.dreamer.mineimpl.mine.delegate.MyCreateViewDelegate
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.MyStoryViewModel
import com.ixlefen.reader.zebra.loader.ObserverEntity

class MyStoryFragment : BasePageFrameFragment<MyCreateViewDelegate, MyStoryViewModel>() {

    /**
     * Starts the first load and binds the page-view statistic to the root view.
     */
    override fun onLaunchSuccess(contentView: View, pageBundle: Bundle, args: Bundle?) {
        loadData(0)
        StatisticsBinder.bindPageView(
            view,
            AppStaticPageStat("my_story")
        )
    }

    override fun onDataInit(observerEntity: ObserverEntity) {
        // Only a successful, non-empty list fills mAdapter. setNewData replaces the old items, and
        // notifyDataSetChanged redraws them.
        if (observerEntity.isSuccess() && observerEntity.data.list.isNullOrEmpty().not()) {
            mPageFrameView.showOnlyView(mPageFrameView.recyclerView)
            mAdapter.setNewData(observerEntity.data.list)
            mAdapter.notifyDataSetChanged()
        } else if (observerEntity.isSuccess() && observerEntity.data.list.isNullOrEmpty()) {
            mPageFrameView.showOnlyView(mPageFrameView.errorView)
            (mPageFrameView.errorView as? CustomNestedViewGroup)?.apply {
                val params = layoutParams
                params?.let {
                    // This is the screen height minus the status bar and dp2px(380f). For example,
                    // 2400 − 80 − 1140 gives 1180 px. If the view has no layout params, nothing is
                    // resized.
                    it.height = YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight() - YWCommonUtil.dp2px(380f)
                }
                layoutParams = params
                // The cast assumes the first child of the nested group is the CommonEmptyView.
                val commonEmptyView = getChildAt(0) as CommonEmptyView
                commonEmptyView.apply {
                    setTitle("")
                    setDesc("还未有过相关内容哦")
                    setButtonVisible(false)
                }
            }
        } else {
            mPageFrameView.showOnlyView(mPageFrameView.errorView)
            ((mPageFrameView.errorView as? CommonEmptyView)
                ?: ((mPageFrameView.errorView as? CustomNestedViewGroup)?.getChildAt(0) as? CommonEmptyView))?.apply {
                setTitle("网络加载异常")
                setDesc("请稍后再试")
                setButtonVisible(true)
                setButton("点击重试") {
                    // The status view is shown before reloading, so the retry does not leave the
                    // error view visible.
                    mPageFrameView.showOnlyView(mPageFrameView.statusView)
                    onRefresh()
                }
            }
        }
    }

    override fun onCreatePageFrameViewDelegate(context: Context): MyCreateViewDelegate {
        return MyCreateViewDelegate(context)
    }

    override fun onCreatePageFrameViewModel(pageBundle: Bundle): Class<MyStoryViewModel> {
        return MyStoryViewModel::class.java
    }

    override fun onRefresh() {
        loadData(0)
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh load of the list.
        onRefresh()
    }

}
