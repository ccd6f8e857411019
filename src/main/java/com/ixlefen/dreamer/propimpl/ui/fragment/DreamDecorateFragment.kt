/*
 * Shows a three-column grid of goods from the activity-scoped DreamEnergyViewModel, loads further
 * pages as the list is scrolled to its end, and opens a purchase sheet when an item is tapped.
 * onCreateView wires the views through initView, then onViewCreated requests page 1 and switches
 * between the grid and an empty-text view. Reaching the last item calls loadMoreResult, which
 * appends the next page. reloadResult, called from the empty view's button or through
 * DreamFragmentAction, goes back to page 1, replaces the data and asks the host DreamShopActivity
 * to reload too. pageNum and isLoadingMore are the paging state shared by these paths.
 */
package com.ixlefen.dreamer.propimpl.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.ixlefen.baseutil.YWNetUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.api.bean.GoodModel
import com.xx.reader.api.bean.PurchaseGoodResult
import com.xx.reader.api.listener.IOnItemClickListener
import com.xx.reader.api.listener.OnPurchaseListener
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.propimpl.DreamFragmentAction
import com.ixlefen.dreamer.propimpl.ILoadListener
import com.ixlefen.dreamer.propimpl.R
import com.ixlefen.dreamer.propimpl.adapter.DreamDecorateAdapter
import com.ixlefen.dreamer.propimpl.ui.activity.DreamShopActivity
import com.ixlefen.dreamer.propimpl.viewmodel.DreamEnergyViewModel

class DreamDecorateFragment : ReaderBaseFragment(), DreamFragmentAction {
    /**
     * 空态页
     */
    private var emptyView: CommonEmptyView? = null

    /**
     * 内容主体
     */
    private var llContent: LinearLayout? = null

    /**
     * 空数据
     */
    private var tvEmpty: TextView? = null

    /**
     * 当前默认是第1页
     */
    private var pageNum: Int = 1

    /**
     * 是否正在加载更多
     */
    private var isLoadingMore: Boolean = false

    /**
     * recyclerview
     */
    private var rvDream: RecyclerView? = null

    /**
     * adapter
     */
    private var dreamDecorateAdapter: DreamDecorateAdapter? = null

    /**
     * ViewModel
     */
    private val viewModel: DreamEnergyViewModel by lazy {
        // Scoping to requireActivity() shares one ViewModel instance with anything else obtaining
        // it from the same activity; lazy defers the lookup until first use, when the fragment is
        // attached.
        ViewModelProvider(requireActivity()).get(DreamEnergyViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.vc_dream_shop, container, false)
        // initView runs before onViewCreated, so the adapter and views already exist when the
        // first load's observer writes to them.
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //埋点统计
        StatisticsBinder.bindPageView(view, AppStaticPageStat("prop_page_makeup"))
        //加载商品列表
        viewModel.loadDreamEnergies(
            2,
            pageNum
        ).observe(viewLifecycleOwner) {
            // With a non-zero code nothing changes, so the views keep the visibility set in
            // initView.
            if (it.code == 0) {
                val goodList = it.data?.dressProduct?.goods
                // Null data, null dressProduct, null goods and an empty list all lead to the empty
                // text.
                if (goodList.isNullOrEmpty()) {
                    //展示空态页
                    rvDream?.visibility = View.GONE
                    tvEmpty?.visibility = View.VISIBLE
                } else {
                    rvDream?.visibility = View.VISIBLE
                    tvEmpty?.visibility = View.GONE
                    dreamDecorateAdapter?.setData(goodList)
                }
            }
        }
    }

    private fun initView(view: View) {
        emptyView = view.findViewById(R.id.empty_view)
        emptyView?.setButton {
            // Without a network the retry button does nothing and the empty view stays shown.
            if (!YWNetUtil.isNetworkAvailable(context)) {
                return@setButton
            }
            // Null means nobody is told when this reload finishes.
            reloadResult(null)
        }
        llContent = view.findViewById(R.id.ll_content)
        tvEmpty = view.findViewById(R.id.tv_empty)
        rvDream = view.findViewById(R.id.rv_dream_shop)
        rvDream?.layoutManager = GridLayoutManager(context, 3)
        // The adapter stays null if there is no context; every later adapter call is null-safe and
        // then does nothing.
        dreamDecorateAdapter = context?.let { DreamDecorateAdapter(it) }
        dreamDecorateAdapter?.setClickListener(object : IOnItemClickListener<GoodModel> {
            override fun onItemClick(data: GoodModel?) {
                // Taps on items without a spuId are ignored; otherwise the sheet receives the
                // spuId, "market", two empty strings and the shared onPurchaseListener.
                data?.spuId?.let {
                    activity?.let { activity ->
                        val manager = activity.supportFragmentManager
                        PurchaseDecorateSheet.newInstance(
                            it,
                            "market",
                            "", "", onPurchaseListener
                        )
                            .show(manager, PurchaseDecorateSheet.getTag())
                    }
                }
            }

        })
        rvDream?.adapter = dreamDecorateAdapter
        rvDream?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Example: with 30 items, any scroll while position 29 is visible triggers a load;
                // repeated triggers are dropped by isLoadingMore.
                if (layoutManager.itemCount > 0 &&
                    layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1
                ) {
                    loadMoreResult()
                }
            }
        })
        //如果没有网，展示空态页
        if (!YWNetUtil.isNetworkAvailable(context)) {
            emptyView?.visibility = View.VISIBLE
            llContent?.visibility = View.GONE
        }
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreResult() {
        // A call made while a page is still loading is logged and dropped.
        if (isLoadingMore) {
            Logger.e(TAG, "[loadMoreResult] failed.", true)
            return
        }
        isLoadingMore = true
        // The page number advances before the request and steps back when the result has a
        // non-zero code, so that page is requested again. reloadResult sets it back to 1.
        pageNum++
        Logger.i(TAG, "[loadMoreResult] pageNum: $pageNum", true)
        viewModel.loadDreamEnergies(2, pageNum).observe(this, {
            // Cleared for every result code, so a failed page can be requested again on the next
            // scroll to the end.
            isLoadingMore = false
            if (it.code == 0) {
                val goodList = it.data?.dressProduct?.goods
                // A null or empty list is still handed to addData, and pageNum stays advanced.
                dreamDecorateAdapter?.addData(goodList)
            } else {
                pageNum--
            }
        })
    }

    override fun reloadResult(listener: ILoadListener?) {
        // Returns early when the fragment is not attached to an activity.
        if (!isAdded) {
            return
        }
        //重置页码
        pageNum = 1
        viewModel.loadDreamEnergies(2, pageNum).observe(viewLifecycleOwner, {
            if (it.code == 0) {
                val goodList = it.data?.dressProduct?.goods
                // A successful reload undoes the no-network state that initView may have set.
                llContent?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                if (goodList.isNullOrEmpty()) {
                    //展示空态页
                    rvDream?.visibility = View.GONE
                    tvEmpty?.visibility = View.VISIBLE
                } else {
                    rvDream?.visibility = View.VISIBLE
                    tvEmpty?.visibility = View.GONE
                    dreamDecorateAdapter?.setData(goodList)
                }
            }
            // The listener is notified for every result, including non-zero codes.
            listener?.onLoadFinished()
        })
        //同时刷新宿主Activity
        val shopActivity = activity as? DreamShopActivity
        shopActivity?.reloadResult()
    }

    /**
     * Both outcomes only show a short toast; the result and the message are not used.
     */
    private val onPurchaseListener = object : OnPurchaseListener {
        override fun purchaseSuccess(result: PurchaseGoodResult?) {
            ReaderToast.makeTextWithDuration(activity, "购买成功", 0).show()
        }

        override fun purchaseFailed(msg: String?) {
            ReaderToast.makeTextWithDuration(activity, "购买失败", 0).show()
        }

    }

    companion object {
        const val TAG = "DreamDecorateFragment"
    }
}
