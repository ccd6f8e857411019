/*
 * Shows the user's owned props in a three-column grid, fetched page by page from a view model
 * shared across the activity. initView reads the arguments during inflation, so comeFromChat is
 * already set when onViewCreated picks the stat page name and loads page 1. Scrolling to the last
 * item calls loadMoreResult, which appends pages, while reloadResult starts over at page 1.
 * pageNum and isLoadingMore keep paging in order, and energyFlag and isImageCard cause reloads
 * after the detail sheet succeeds or when the user returns from a goodsType 3 item.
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
import com.xx.reader.api.bean.PropModel
import com.xx.reader.api.listener.IOnItemClickListener
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.propimpl.DreamFragmentAction
import com.ixlefen.dreamer.propimpl.ILoadListener
import com.ixlefen.dreamer.propimpl.R
import com.ixlefen.dreamer.propimpl.adapter.DreamOwnAdapter
import com.ixlefen.dreamer.propimpl.viewmodel.DreamEnergyViewModel

class DreamOwnFragment : ReaderBaseFragment(),DreamFragmentAction {
  companion object{
    private const val BUNDLE_COME_FROM_CHAT = "bundle_come_from_chat"
    private const val BUNDLE_ROOM_ID = "bundle_room_id"
    private const val BUNDLE_CHARACTER_ID = "bundle_character_id"
    const val TAG = "DreamOwnFragment"

    /**
     * roomId and characterId may be null; they are stored as they are and later passed to the
     * adapter and to each detail sheet.
     */
    fun newInstance(fromChat: Boolean, roomId: String?, characterId: String?): DreamOwnFragment {
      return DreamOwnFragment().apply {
        arguments = Bundle().apply {
          putBoolean(BUNDLE_COME_FROM_CHAT, fromChat)
          putString(BUNDLE_ROOM_ID, roomId)
          putString(BUNDLE_CHARACTER_ID, characterId)
        }
      }
    }
  }

  private var emptyView: CommonEmptyView? = null
  private var rvDream: RecyclerView? = null

  private var llContent: LinearLayout? = null
  private var tvEmpty: TextView? = null

  private var comeFromChat : Boolean = false
  private var roomId: String? = null
  private var isImageCard = false

  private var isLoadingMore = false // 上一次加载更多是否还在进行
  private var dreamOwnAdapter: DreamOwnAdapter? = null
  /**
   * Page numbers start at 1; loadMoreResult raises this before its request and lowers it again on
   * failure, and reloadResult resets it to 1.
   */
  private var pageNum = 1

  /**
   * Scoped to the activity, so energyFlag is shared with anything else that gets this view model
   * from the same activity; lazy because requireActivity only works once the fragment is attached.
   */
  private val viewModel:DreamEnergyViewModel by lazy {
    ViewModelProvider(requireActivity()).get(DreamEnergyViewModel::class.java)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.vc_dream_own, container, false).apply {
      initView(this)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val statInfo = AppStaticPageStat(if (comeFromChat) "ai_chat_page_prop" else "prop_page")
    StatisticsBinder.bindPageView(view, statInfo)

    // 加载数据
    viewModel.loadDreamEnergies(1, pageNum, comeFromChat).observe(viewLifecycleOwner) {
      when (it.code) {
        0 -> {
          val props = it.data?.myProps?.props
          // A null or empty list hides the grid and shows the empty text instead.
          if (props.isNullOrEmpty()) {
            rvDream?.visibility = View.GONE
            tvEmpty?.visibility = View.VISIBLE
          } else {
            rvDream?.visibility = View.VISIBLE
            tvEmpty?.visibility = View.GONE
            dreamOwnAdapter?.setData(props)
          }
        }
      }
    }
  }

  private fun initView(root: View) {
    // 判断查看有无参数传递过来
    comeFromChat = arguments?.getBoolean(BUNDLE_COME_FROM_CHAT, false) ?: false
    val roomId = arguments?.getString(BUNDLE_ROOM_ID)
    val targetId = arguments?.getString(BUNDLE_CHARACTER_ID)

    // 初始化控件
    emptyView = root.findViewById(R.id.empty_view)
    // The retry button does nothing while offline; once a reload succeeds, the content comes back
    // and the empty view is hidden.
    emptyView?.setButton {
      if(!YWNetUtil.isNetworkAvailable(context)) return@setButton
      reloadResult(null)
    }

    llContent = root.findViewById(R.id.ll_content)
    tvEmpty = root.findViewById(R.id.tv_empty)

    rvDream = root.findViewById(R.id.rv_dream_own)
    // Outside chat, the grid, the empty text and the empty view each take the screen height minus
    // the status bar, for example 2400 - 80 = 2240 px.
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
    dreamOwnAdapter = context?.let {
      DreamOwnAdapter(
        it,
        roomId,
        targetId
      )
    }
    dreamOwnAdapter?.setClickListener(object : IOnItemClickListener<PropModel> {
      override fun onItemClick(item: PropModel?) {
        if (item == null) return
        // Marks the item so that onResume reloads the list once the user comes back.
        if (item.goodsType == 3) isImageCard = true
        item.setInUse(false) //物品未使用
        val stat = if (comeFromChat) "chat" else "market"
        activity?.supportFragmentManager?.let {
          GoodDetailSheet.newInstance(item, stat, roomId, targetId).apply {
            // Posting true to the shared energyFlag reaches the observer below, which reloads page
            // 1.
            successCallback = { viewModel.energyFlag.postValue(true) }
          }.show(it, "GoodDetailSheet")
        }
      }
    })

    rvDream?.adapter = dreamOwnAdapter

    rvDream?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The cast succeeds because GridLayoutManager extends LinearLayoutManager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // 检查是否需要加载更多数据
        val visibleItemCount = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount

        // With 30 items, loading starts once position 29, the last item, is visible; further
        // scroll events are turned away by isLoadingMore until the reply arrives.
        if (totalItemCount > 0 && visibleItemCount >= (totalItemCount - 1)) {
          // 加载更多数据
          loadMoreResult()
        }
      }
    })

    // 刷新
    viewModel.energyFlag.observe(viewLifecycleOwner) {
      // Only true triggers a reload; false is ignored.
      if(it) reloadResult(null)
    }

    // If the device is offline at creation, the empty view replaces the content until a retry
    // succeeds.
    if(!YWNetUtil.isNetworkAvailable(context)) {
      emptyView?.visibility = View.VISIBLE
      llContent?.visibility = View.GONE
    }
  }

  private fun loadMoreResult() {
    if (isLoadingMore) {
      //说明上一次加载还没有回来
      Logger.e(TAG,"[loadMoreResult] failed.",true)
      return
    }
    isLoadingMore = true
    // Raised before the request, so from page 1 the request asks for page 2.
    pageNum++
    Logger.i(TAG,"[loadMoreResult] pageNum: $pageNum",true)
    viewModel.loadDreamEnergies(1, pageNum, comeFromChat).observe(this) {
      // Any reply clears the flag, whatever its code, so a failed page still lets the next attempt
      // run, and pageNum steps back so that attempt asks for the same page.
      isLoadingMore = false
      if (it.code == 0) {
        // Appends to the current list, whereas the first load and reloadResult replace it with
        // setData.
        dreamOwnAdapter?.addData(it.data?.myProps?.props)
      } else {
        pageNum--
      }
    }
  }

  override fun reloadResult(listener: ILoadListener?) {
    // If the fragment is not added, the listener is never called.
    if (!isAdded) return

    pageNum = 1
    viewModel.loadDreamEnergies(1, pageNum, comeFromChat).observe(viewLifecycleOwner) {
      when (it.code) {
        0 -> {
          val props = it.data?.myProps?.props
          // A successful reload also undoes the offline state set in initView, which the first
          // load does not do.
          llContent?.visibility = View.VISIBLE
          emptyView?.visibility = View.GONE
          if (props.isNullOrEmpty()) {
            rvDream?.visibility = View.GONE
            tvEmpty?.visibility = View.VISIBLE
          } else {
            rvDream?.visibility = View.VISIBLE
            tvEmpty?.visibility = View.GONE
            dreamOwnAdapter?.setData(props)
          }
        }
      }
      // Called for every reply, whatever its code.
      listener?.onLoadFinished()
    }
  }

  override fun onResume() {
    super.onResume()
    if (isImageCard) {
      // Cleared before the reload, so one visit to a goodsType 3 item causes one reload.
      isImageCard = false
      reloadResult(null)
    }
  }
}
