/*
 * Runs a list page backed by MyMemoryViewModel inside the shared page frame, with
 * MyCreateViewDelegate building the views. loadData(0) runs at launch, on every resume and on
 * retry, and onDataInit maps each ObserverEntity to one of three states: the filled list, a
 * resized empty view without a button, or an error view with a retry button.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelStoreOwner

import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.pageframe.BasePageFrameFragment
import com.qq.reader.statistics.StatisticsBinder
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.CustomNestedViewGroup
import com.ixlefen.dreamer.mineimpl.mine.delegate.MyCreateViewDelegate
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.MyMemoryViewModel
import com.ixlefen.reader.zebra.loader.ObserverEntity

class MyMemoryFragment : BasePageFrameFragment<MyCreateViewDelegate, MyMemoryViewModel>() {


    override fun onLaunchSuccess(contentView: View, pageBundle: Bundle, args: Bundle?) {
        loadData(0)
        StatisticsBinder.bindPageView(
            view,
            AppStaticPageStat("ai_my_memory_page")
        )
    }

    override fun onDataInit(observerEntity: ObserverEntity) {
        // Only a success with a non-null, non-empty list shows the list. A success with a null or
        // empty list goes to the next branch, and any failure goes to the last.
        if (observerEntity.isSuccess() && observerEntity.data.list.isNullOrEmpty().not()) {
            mPageFrameView.showOnlyView(mPageFrameView.recyclerView)
            mAdapter.setNewData(observerEntity.data.list)
            mAdapter.notifyDataSetChanged()
        } else if (observerEntity.isSuccess() && observerEntity.data.list.isNullOrEmpty()) {
            mPageFrameView.showOnlyView(mPageFrameView.errorView)
            (mPageFrameView.errorView as? CustomNestedViewGroup)?.apply {
                val params = layoutParams
                params?.let {
                    // The height leaves room for the status bar and a fixed block. For example, a
                    // screen height of 2400, a status bar of 80 and dp2px(380f) returning 1140
                    // give 1180 px. If the view has no layout params, its size is left as it is.
                    it.height = YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight() - YWCommonUtil.dp2px(380f)
                }
                layoutParams = params
                // The cast expects the group's first child to be a CommonEmptyView.
                val commonEmptyView = getChildAt(0) as CommonEmptyView
                commonEmptyView.apply {
                    setTitle("")
                    setDesc("还未有过相关内容哦")
                    setButtonVisible(false)
                }
            }
        } else {
            mPageFrameView.showOnlyView(mPageFrameView.errorView)
            (mPageFrameView.errorView.let { (it as? CustomNestedViewGroup)?.getChildAt(0) ?: it } as? CommonEmptyView)?.apply {
                setTitle("网络加载异常")
                setDesc("请稍后再试")
                setButtonVisible(true)
                setButton("点击重试") {
                    // The status view is shown before reloading, so the error view is not left on
                    // screen while the retry runs.
                    mPageFrameView.showOnlyView(mPageFrameView.statusView)
                    onRefresh()
                }
            }
        }
    }

    /**
     * Returns the fragment itself, so the view model lives in this fragment's store.
     */
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    override fun onCreatePageFrameViewDelegate(context: Context): MyCreateViewDelegate {
        return MyCreateViewDelegate(context)
    }

    override fun onCreatePageFrameViewModel(pageBundle: Bundle): Class<MyMemoryViewModel> {
        return MyMemoryViewModel::class.java
    }

    override fun onRefresh() {
        loadData(0)
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }
}
