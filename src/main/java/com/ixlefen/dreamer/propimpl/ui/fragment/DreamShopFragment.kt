/*
 * Shows a three-column grid of shop goods loaded page by page from a view model shared across the
 * activity, and opens a detail sheet or a purchase sheet when a good is tapped. The creation order
 * matters: newInstance stores the arguments, onCreateView runs initView, which reads them and
 * wires the views, adapter, scroll listener and energyFlag observer, and onViewCreated then loads
 * page 1. Scrolling to the last item calls loadMoreResult, which appends further pages. A
 * successful purchase or detail-sheet action posts true to energyFlag, whose observer calls
 * reloadResult, which resets pageNum to 1 and replaces the adapter's data.
 */
package com.ixlefen.dreamer.propimpl.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.ixlefen.baseutil.YWNetUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.api.bean.GoodModel
import com.xx.reader.api.bean.PropModel
import com.xx.reader.api.bean.PurchaseGoodResult
import com.xx.reader.api.listener.IOnItemClickListener
import com.xx.reader.api.listener.OnPurchaseListener
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.propimpl.DreamFragmentAction
import com.ixlefen.dreamer.propimpl.ILoadListener
import com.ixlefen.dreamer.propimpl.R
import com.ixlefen.dreamer.propimpl.adapter.DreamShopAdapter
import com.ixlefen.dreamer.propimpl.viewmodel.DreamEnergyViewModel

/**
 * Also implements DreamFragmentAction, so the host can trigger a refresh through reloadResult.
 */
class DreamShopFragment : ReaderBaseFragment(), DreamFragmentAction {

    companion object {
        const val TAG = "DreamShopFragment"
        private const val BUNDLE_COME_FROM_CHAT = "bundle_come_from_chat"
        private const val BUNDLE_ROOM_ID = "bundle_room_id"
        private const val BUNDLE_CHARACTER_ID = "bundle_character_id"
        /**
         * The arguments go into a Bundle and are read back in initView; null roomId or characterId
         * values are passed on unchanged to the adapter and both sheets.
         */
        fun newInstance(comeFromChat: Boolean, roomId: String?, characterId: String?): DreamShopFragment {
            val fragment = DreamShopFragment()
            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_COME_FROM_CHAT, comeFromChat)
            bundle.putString(BUNDLE_ROOM_ID, roomId)
            bundle.putString(BUNDLE_CHARACTER_ID, characterId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var comeFromChat = false
    /**
     * One-based page counter shared by loadMoreResult and reloadResult: each load-more adds one, a
     * failed page takes it back, and a reload resets it to 1.
     */
    private var pageNum = 1
    /**
     * Stops a second page request from starting while one is running; it is cleared when the
     * response arrives, whatever its code.
     */
    private var isLoadingMore = false
    /**
     * Scoped to the activity, so energyFlag is shared with anything else that gets this view model
     * from the same activity; lazy, so requireActivity runs only on first use.
     */
    internal val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(DreamEnergyViewModel::class.java)
    }
    private var emptyView: CommonEmptyView? = null
    private var llContent: LinearLayout? = null
    private var tvEmpty: TextView? = null
    private var rvDream: RecyclerView? = null
    private var dreamShopAdapter: DreamShopAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(R.layout.vc_dream_shop, container, false)
        initView(contentView)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page name depends on comeFromChat, which initView has already set during
        // onCreateView.
        val stat = AppStaticPageStat((if (comeFromChat) "ai_chat_page" else "prop_page"))
        StatisticsBinder.bindPageView(view, stat)
        // Loads the first page. If the response code is not 0, the views are left as they are.
        viewModel.loadDreamEnergies(0, pageNum, isProps = comeFromChat).observe(viewLifecycleOwner, Observer {
            if (it.code == 0) {
                val goods = it.data?.product?.goods
                if (goods.isNullOrEmpty()) {
                    rvDream?.visibility = View.GONE
                    tvEmpty?.visibility = View.VISIBLE
                } else {
                    rvDream?.visibility = View.VISIBLE
                    tvEmpty?.visibility = View.GONE
                    dreamShopAdapter?.setData(goods)
                }
            }
        })
    }

    private fun initView(contentView: View) {
        // This has to run before onViewCreated, because both the stat page name and the first load
        // depend on comeFromChat.
        comeFromChat = arguments?.getBoolean(BUNDLE_COME_FROM_CHAT, false) ?: false
        val roomId = arguments?.getString(BUNDLE_ROOM_ID)
        val characterId = arguments?.getString(BUNDLE_CHARACTER_ID)
        emptyView = contentView.findViewById(R.id.empty_view)
        // The retry button reloads only when the network is available; otherwise the tap does
        // nothing.
        emptyView?.setButton {
            if (YWNetUtil.isNetworkAvailable(context)) {
                reloadResult(null)
            }
        }
        llContent = contentView.findViewById(R.id.ll_content)
        tvEmpty = contentView.findViewById(R.id.tv_empty)
        rvDream = contentView.findViewById(R.id.rv_dream_shop)
        // Outside chat, the list, the empty text and the offline view are each given the screen
        // height minus the status bar, for example 2400 − 100 = 2300 px.
        if (!comeFromChat) {
            rvDream?.layoutParams = rvDream?.layoutParams?.apply {
                height = YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight()
            }
            tvEmpty?.layoutParams = tvEmpty?.layoutParams?.apply {
                height = YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight()
            }
            emptyView?.layoutParams = emptyView?.layoutParams?.apply {
                height = YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight()
            }
        }
        rvDream?.layoutManager = GridLayoutManager(context, 3)
        // The adapter is null when there is no context; every later use goes through safe calls.
        dreamShopAdapter = context?.let {
            DreamShopAdapter(it, roomId, characterId)
        }
        dreamShopAdapter?.clickListener = object : IOnItemClickListener<GoodModel> {
            override fun onItemClick(data: GoodModel?) {
                // Goods of type -1 open the detail sheet instead of the purchase sheet
                if (data?.goodsType == -1) {
                    // Copies the tapped good into a PropModel for the sheet, with no period of
                    // time, no period tag, and marked as not in use.
                    val propModel = PropModel()
                    propModel.propId = data.spuId
                    propModel.goodsType = data.goodsType
                    propModel.title = data.title
                    propModel.desc = data.desc
                    propModel.periodOfTime = null
                    propModel.periodTag = false
                    propModel.periodOfUse = data.periodOfUse
                    propModel.acqMethod = data.acqMethod
                    propModel.effectiveDesc = data.effectiveDesc
                    propModel.logo = data.logo
                    propModel.largeLogo = data.largeLogo
                    propModel.inUse = false
                    // Tells the sheet whether it was opened from chat or from the market.
                    val tabType = if (comeFromChat) "chat" else "market"
                    activity?.let {
                        val fragmentManager = it.supportFragmentManager
                        fragmentManager?.let { fm -> 
                            val goodDetailSheet = GoodDetailSheet.newInstance(propModel, tabType, roomId, characterId)
                            // On success, posting true to energyFlag makes the observer in
                            // initView reload page 1.
                            goodDetailSheet.successCallback = {
                                viewModel.energyFlag.postValue(true)
                            }
                            goodDetailSheet.show(fm, GoodDetailSheet.getTag())
                        }
                    }
                } else {
                    // Goods without an spuId cannot be bought, so the tap is ignored.
                    if (data?.spuId == null) {
                        return
                    }
                    val tabType = if (comeFromChat) "chat" else "market"
                    activity?.let {
                        val fragmentManager = it.supportFragmentManager
                        fragmentManager?.let { fm ->
                            val spuId = data.spuId!!
                            PurchasePropSheet.newInstance(
                                spuId,
                                source = tabType,
                                roomId = roomId,
                                characterId = characterId,
                                onPurchaseListener = onPurchaseListener
                            ).show(fm, PurchasePropSheet.getTag())
                        }
                    }
                }
            }
        }
        rvDream?.adapter = dreamShopAdapter
        rvDream?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This cast works because GridLayoutManager extends LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Fires whenever the last item is visible. For example, with 30 items, position 29
                // is at least 29, so it fires. Because it fires on every scroll event at the end,
                // isLoadingMore is needed to keep page requests from piling up.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION &&
                    lastVisibleItemPosition >= layoutManager.itemCount - 1) {
                    loadMoreResult()
                }
            }
        })
        // A true value reloads from page 1; a false value is ignored.
        viewModel.energyFlag.observe(viewLifecycleOwner) {
            if (it) {
                reloadResult(null)
            }
        }
        // When offline at creation, the content is hidden and the empty view with its retry button
        // is shown.
        if (!YWNetUtil.isNetworkAvailable(context)) {
            emptyView?.visibility = View.VISIBLE
            llContent?.visibility = View.GONE
        }
    }

    private fun loadMoreResult() {
        // A call made while a page is still loading is logged and dropped.
        if (isLoadingMore) {
            Logger.e(TAG, "[loadMoreResult] failed.", true)
            return
        }
        isLoadingMore = true
        // The counter goes up before the request, for example from 1 to 2; on failure it drops
        // back to 1, so the next scroll asks for the same page again.
        pageNum++
        Logger.i(TAG, "[loadMoreResult] pageNum: $pageNum", true)
        viewModel.loadDreamEnergies(0, pageNum, comeFromChat)
            .observe(this) {
                isLoadingMore = false
                if (it.code == 0) {
                    val goods = it.data?.product?.goods
                    // Appends to the existing items rather than replacing them; goods may be null
                    // and is passed to addData as it is.
                    dreamShopAdapter?.addData(goods)
                } else {
                    pageNum--
                }
            }
    }

    override fun reloadResult(listener: ILoadListener?) {
        // Skips the reload when the fragment is not attached.
        if (!isAdded) return
        // Only the page counter is reset; isLoadingMore is left as it is.
        pageNum = 1
        viewModel.loadDreamEnergies(0, pageNum, isProps = comeFromChat).observe(viewLifecycleOwner) {
            if (it.code == 0) {
                val goods = it.data?.product?.goods
                // A successful reload also clears the offline state set in initView.
                llContent?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                if (goods.isNullOrEmpty()) {
                    rvDream?.visibility = View.GONE
                    tvEmpty?.visibility = View.VISIBLE
                } else {
                    rvDream?.visibility = View.VISIBLE
                    tvEmpty?.visibility = View.GONE
                    dreamShopAdapter?.setData(goods)
                }
            }
            // The listener is told the load has finished whether or not the code was 0.
            listener?.onLoadFinished()
        }
    }

    /**
     * Passed to each PurchasePropSheet opened from the grid.
     */
    private val onPurchaseListener = object : OnPurchaseListener {
        override fun purchaseSuccess(result: PurchaseGoodResult?) {
            // Triggers a reload through the energyFlag observer, then shows a dialog with the
            // grant text and image, either of which may be null.
            viewModel.energyFlag.postValue(true)
            PropSuccessDialog(requireActivity()).apply {
                setInfoText(result?.grantText)
                setImageUrl(result?.grantImg)
                setPurchaseVisible(true)
            }.show()
        }

        override fun purchaseFailed(message: String?) {

        }
    }
}
