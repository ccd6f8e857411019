/*
 * Shows a paged list of created characters, stories or memories, using MyCreatedViewDelegate for
 * views and MyCreatedListViewModel for data. initEnterData copies the arguments into mPageInfo and
 * the fields. onLaunchSuccess makes the first loadData(0) call and binds page statistics.
 * onDataInit switches between the list, an empty state that matches loadType, and an error state
 * with retry. onRefresh and onResume both repeat loadData(0), so returning to the screen reloads
 * the same way as the launch.
 */
package com.ixlefen.dreamer.mineimpl.mine.list

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.pageframe.BasePageFrameFragment
import com.qq.reader.pageframe.LaunchParams
import com.qq.reader.statistics.StatisticsBinder
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.reader.zebra.loader.ObserverEntity
import org.json.JSONObject

class VCDataListFragment : BasePageFrameFragment<MyCreatedViewDelegate, MyCreatedListViewModel>() {

    private var loadType: Int = 0
    private var roomId: String? = null
    private var characterId: String? = null
    private var pdid: String? = null
    private var chatType: Int? = null

    /**
     * Builds the statistics extra. chat_type is 1 only when chatType is 4, and 0 otherwise.
     * Example: chatType 4 and characterId "c9" give {"chat_type":1,"character_id":"c9"}.
     * JSONObject.put with a null value removes the key, so a null characterId leaves character_id
     * out.
     */
    private fun getX5String(): String {
        val json = JSONObject()
        try {
            if (chatType != null && chatType == 4) {
                json.put("chat_type", 1)
            } else {
                json.put("chat_type", 0)
            }
            json.put("character_id", characterId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    override fun initEnterData(bundle: Bundle?): Boolean {
        mLaunchParams =
            LaunchParams.Builder().setRefreshEnabled(true).setLoadMoreEnabled(true).build()
        arguments?.let {
            // These keys match the ones MyCreatedListViewModel.loadData reads from its page-info
            // bundle.
            mPageInfo = it
            loadType = mPageInfo?.getInt("request_type") ?: 0
            pdid = mPageInfo?.getString("pdid") ?: ""
            characterId = mPageInfo?.getString("request_character_id")
            roomId = mPageInfo?.getString("request_room_id")
            // getInt returns 0 for a missing key, so chatType is non-null whenever arguments
            // exist. It stays null only in the no-arguments branch.
            chatType = mPageInfo?.getInt("request_chat_type")
        } ?: run {
            // Without arguments the page info is an empty bundle, loadType stays 0 and pdid stays
            // null.
            mPageInfo = Bundle()
        }
        return true
    }

    override fun onCreatePageFrameViewDelegate(context: Context): MyCreatedViewDelegate {
        return MyCreatedViewDelegate(context)
    }

    override fun onCreatePageFrameViewModel(enterBundle: Bundle): Class<MyCreatedListViewModel> {
        return MyCreatedListViewModel::class.java
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return this
    }

    override fun onDataInit(entity: ObserverEntity) {
        if (entity.isSuccess()) {
            val list = entity.result.getViewBindItems()
            // A null or empty list shows the error view with text chosen by loadType: 0 for
            // characters, 1 for memories, 2 for stories. Any other loadType leaves the view's text
            // as it was. If the error view is not a CommonEmptyView, it is shown unchanged.
            if (list.isNullOrEmpty()) {
                mPageFrameView.showOnlyView(mPageFrameView.errorView)
                (mPageFrameView.errorView as? CommonEmptyView)?.apply {
                    when (loadType) {
                        1 -> {
                            setTitle("还没有相关内容哦")
                            setDesc("长按消息保存的梦境会出现在这里")
                            setButtonVisible(false)
                        }
                        0 -> {
                            setTitle("还没有相关内容哦")
                            setDesc("快创建你的梦中人")
                            setButtonVisible(false)
                        }
                        2 -> {
                            setTitle("还没有相关内容哦")
                            setDesc("")
                            setButtonVisible(false)
                        }
                    }

                }
            } else {
                mPageFrameView.showOnlyView(mPageFrameView.recyclerView)
                // The new items replace the adapter's data, and loadMoreComplete ends the
                // load-more state so the next page can be requested.
                mAdapter.setNewData(entity.result.getViewBindItems())
                mAdapter.loadMoreComplete()
            }
        } else {
            // Any failed load shows the error view with a retry button. Tapping it switches to the
            // status view and reloads through onRefresh.
            mPageFrameView.showOnlyView(mPageFrameView.errorView)
            (mPageFrameView.errorView as? CommonEmptyView)?.apply {
                setTitle("网络加载异常")
                setDesc("请稍后再试")
                setButtonVisible(true)
                setButton("点击重试") {
                    mPageFrameView.showOnlyView(mPageFrameView.statusView)
                    onRefresh()
                }
            }
        }
    }

    override fun onLaunchSuccess(container: View, pageInfo: Bundle, params: Bundle?) {
        loadData(0)
        val compatView = view
        // pdid is null only when there were no arguments, in which case an empty page id is bound.
        val builder =  AppStaticPageStat(pdid ?: "", getX5String())
        StatisticsBinder.bindPageView(compatView, builder)
    }

    override fun onRefresh() {
        loadData(0)
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

}
