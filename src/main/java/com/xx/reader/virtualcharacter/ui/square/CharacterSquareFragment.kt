/*
 * Shows a paged list of virtual characters with a tag/sort filter bar, a search entry and a
 * floating button for creating a character. onLaunchSuccess loads the first page, builds the
 * filter bar and wires the clicks and observers. onDataInit then fills the filter bar from the
 * response. Changing a filter reloads through loadData(2, bundle), and that result comes back
 * through onDataAddMore. While the list scrolls, the filter bar moves between a placeholder list
 * item and a pinned layout. A change of login refreshes the page on resume, and cloud config can
 * trigger a chat-record transfer dialog through the view model's guidLiveData.
 */
package com.xx.reader.virtualcharacter.ui.square

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.BasePageFrameFragment
import com.qq.reader.pageframe.LaunchParams
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.api.bean.CharacterTag
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.ui.VCMainViewModel
import com.xx.reader.virtualcharacter.ui.create.activity.CharacterCreateActivity
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse
import com.xx.reader.virtualcharacter.ui.items.CharacterItemView
import com.xx.reader.virtualcharacter.ui.items.SnapBarViewGroup
import com.xx.reader.virtualcharacter.ui.items.VCPlaceHolderItemView
import com.xx.reader.virtualcharacter.ui.search.SearchActivity
import com.xx.reader.virtualcharacter.ui.transfer.ui.ChatRecordTransferGuideDialog
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.config.CloudConfigHandler
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.dialog.BaseDialogFragment
import com.ixlefen.dreamer.common.ui.main.DialogController
import com.ixlefen.dreamer.common.ui.main.TabPageController
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.login.client.api.ILoginClientApi
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.reader.zebra.BaseViewBindItem
import com.ixlefen.reader.zebra.loader.ObserverEntity

class CharacterSquareFragment : BasePageFrameFragment<CharacterSquareViewDelegate, CharacterSquareViewModel>(),
    TabPageController {

    private val TAG = "CharacterSquareFragment"

    private var filterGroupView: SnapBarViewGroup? = null

    /**
     * User id from the last check. onResume compares it with the login API to detect an account
     * switch.
     */
    private var currentLoginId: String? = null

    /**
     * Only updated in onResume after a change is detected. It is compared there with
     * loginApi.isLogin().
     */
    private var isLogin = false

    /**
     * Resolved through the router on first access, then reused.
     */
    private val loginApi: ILoginClientApi by lazy {
            YWRouter.getService(ILoginClientApi::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Enables pull-to-refresh and load-more, and starts with an empty page-info bundle.
     */
    override fun initEnterData(enterBundle: Bundle?): Boolean {
        mLaunchParams = LaunchParams.Builder()
            .setRefreshEnabled(true)
            .setLoadMoreEnabled(true)
            .build()
        mPageInfo = Bundle()
        return true
    }

    /**
     * Handles both plain paging and filter reloads. If the request bundle carries a tag or sort
     * key, every CharacterItemView is removed first, so the new result replaces the list instead
     * of extending it. Other items, such as the placeholder, stay. A success with an empty or null
     * list ends paging. A non-empty list is appended, and a failure marks load-more as failed,
     * even after the clear.
     */
    override fun onDataAddMore(entity: ObserverEntity) {
        val tagTypeName = entity.result.getRequestBundle()?.getString(CharacterSquareViewModel.TAG_TYPE_KEY)
        val sortTypeName = entity.result.getRequestBundle()?.getString(CharacterSquareViewModel.SORT_TYPE_KEY)
        Logger.i(TAG, "[onDataAddMore] tagType = $tagTypeName sortType = $sortTypeName", true)
        if (!TextUtils.isEmpty(tagTypeName) || !TextUtils.isEmpty(sortTypeName)) {
            mAdapter.data.removeAll { it is CharacterItemView }
            mAdapter.notifyDataSetChanged()
        }
        if (entity.isSuccess()) {
            if (entity.result.getItemList().isNullOrEmpty()) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.addData(entity.result.getItemList()!!)
                mAdapter.loadMoreComplete()
            }
        } else {
            mAdapter.loadMoreFail()
        }
    }

    override fun onDataInit(entity: ObserverEntity) {
        super.onDataInit(entity)

        // A null response passes the nullable cast and leads to the filter bar being hidden.
        val characterSquareResponse = entity.result.getResponseData() as CharacterSquareResponse?
        val tagInfo = characterSquareResponse?.data?.tagInfo
        val characterSort = characterSquareResponse?.data?.characterSort
        val extInfo = characterSquareResponse?.data?.ext
        // Only the first entry of currentTagName is used as the selected tag. The sort falls back
        // to 0 when absent.
        val currentTag = extInfo?.currentTagName?.getOrNull(0)
        val currentSort = extInfo?.currentSort ?: 0
        // Only the tag list decides visibility, so sort options alone never show the bar.
        if (tagInfo.isNullOrEmpty()) {
            filterGroupView?.visibility = View.GONE
        } else {
            filterGroupView?.visibility = View.VISIBLE
            filterGroupView?.setData(tagInfo, characterSort, currentTag, currentSort)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the last guid means a later observer of this LiveData does not receive the old
        // value and show the transfer dialog again.
        mViewModel.guidLiveData.value = null
    }

    override fun onCreatePageFrameViewModel(enterBundle: Bundle): Class<CharacterSquareViewModel> {
        return CharacterSquareViewModel::class.java
    }

    override fun onCreatePageFrameViewDelegate(context: Context): CharacterSquareViewDelegate {
        return CharacterSquareViewDelegate(context)
    }

    override fun onLaunchSuccess(container: View, pageInfo: Bundle, savedInstanceState: Bundle?) {
        loadData(0)
        initFilterGroup()
        // The retry button on the error view shows the status view and reloads from the first
        // page.
        val commonEmptyView = mPageFrameView.errorView as? CommonEmptyView
        commonEmptyView?.setButton {
            mPageFrameView.showOnlyView(mPageFrameView.statusView)
            loadData(0)
        }

        // If the user is not logged in, creation runs only from the login callback. The click is
        // tracked in both branches.
        mPageFrameView.floatButtonView?.setOnClickListener {
            if (!YWRouter.getService(ILoginClientApi::class.java).isLogin()) {
                (activity as? ReaderBaseActivity)?.let {
                    LoginManager.loginWithCallback(it) {
                        createCharacter()
                    }
                }
                EventTrackAgent.trackView(it)
                return@setOnClickListener
            }
            createCharacter()
            EventTrackAgent.trackView(it)
        }

        mPageFrameView.virtualSearchLayout?.setOnClickListener {
            activity?.let { activity -> SearchActivity.start(activity) }
            EventTrackAgent.trackView(it)
        }

        StatisticsBinder.bindPageView(getView(), AppStaticPageStat("ai_discover_page"))
        StatisticsBinder.bind(mPageFrameView.floatButtonView, AppStaticButtonStat("create_character"))
        StatisticsBinder.bind(mPageFrameView.virtualSearchLayout, AppStaticButtonStat("search"))
        // Baseline for the account comparison done in onResume.
        currentLoginId = loginApi.userId
        observeListScroll()
        observeGreyMode()
        observeTransferPopup()
    }

    override fun onRefresh() {
        loadData(0)
    }

    private fun initFilterGroup() {
        // Created here but not attached. handleFilterGroupView places it into the view tree on
        // scroll.
        filterGroupView = SnapBarViewGroup(requireContext())
        filterGroupView?.optionChangedListener = object: SnapBarViewGroup.OnOptionChangedListener {
            // Scrolls to the first character, then reloads with only the sort key in the request
            // bundle. The chosen sort is also stored locally, which the tag change does not do.
            override fun onSortChanged(sortType: CharacterSquareResponse.CharacterSort) {
                Logger.i(TAG, "[onSortTypeChanged] sortType = ${sortType.sortValue}", true)
                focusFirstCharacter()
                loadData(2, Bundle().apply {
                    putString(CharacterSquareViewModel.SORT_TYPE_KEY, sortType.sortValue.toString())
                })
                VCLocalConfig.setSquareSortType(sortType.sortValue.toString())
            }

            override fun onTagChanged(tag: CharacterTag) {
                Logger.i(TAG, "[onTagChanged] tag = ${tag.tagName}", true)
                focusFirstCharacter()
                loadData(2, Bundle().apply {
                    putString(CharacterSquareViewModel.TAG_TYPE_KEY, tag.tagName)
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes when the user id differs or the login flag flips. TextUtils.equals treats two
        // nulls as equal, so staying logged out with a null id does not count as a change.
        if (!TextUtils.equals(currentLoginId, loginApi.userId) || isLogin != loginApi.isLogin()) {
            Logger.i(TAG, "[onResume] login state changed. refresh.", true)
            onRefresh()
            currentLoginId = loginApi.userId
            isLogin = loginApi.isLogin()
        }

    }

    private fun observeListScroll() {
        // Every scroll event re-evaluates where the filter bar belongs.
        mPageFrameView.recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                handleFilterGroupView()
            }
        })
    }

    private fun observeGreyMode() {
        // Observed with this fragment as lifecycle owner, and null emissions are ignored. The
        // transfer popup is requested on each emission whose config asks for it.
        CloudConfigHandler.liveData.observe(this) {
            if (it == null) {
                return@observe
            }
            if (it.isReqPopupTransfer()) {
                mViewModel.requestTransferPopup()
            }
            val isGreyMode = it.getGreyModeSwitch()
            Logger.i(TAG, "[observeGreyMode] isGreyMode = $isGreyMode", true)
            // Grey mode is applied to this fragment's root view.
            YWCommonUtil.setGreyMode(view, isGreyMode)
        }
    }

    // Pins the filter bar above the list once character items reach the top, otherwise keeps it in the placeholder item.
    private fun handleFilterGroupView() {
        // Nothing to place when the bar was never created or is hidden because no tags came back.
        if (filterGroupView == null || filterGroupView?.visibility != View.VISIBLE) {
            return
        }
        val recyclerView = mPageFrameView.recyclerView
        // Both positions default to 0 when the layout manager is not a LinearLayoutManager.
        val firstVisiblePosition =
            (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val lastVisiblePosition =
            (recyclerView?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
        var placeHolderItem: VCPlaceHolderItemView? = null
        // If several placeholders are visible, the last one in the range wins.
        for (index in firstVisiblePosition..lastVisiblePosition) {
            val item = mAdapter.getItem(index)
            if (item is VCPlaceHolderItemView) {
                placeHolderItem = item
            }
        }
        (filterGroupView?.parent as? ViewGroup)?.removeView(filterGroupView)
        // If the top visible item is a character, the bar goes into the pinned placeholder layout
        // and the list gets 36dp of top padding. Otherwise it returns to the placeholder item's
        // container with no padding. If no placeholder is visible, the bar stays detached.
        if (mAdapter.getItem(firstVisiblePosition) is CharacterItemView) {
            mPageFrameView.placeHolderLayout?.removeAllViews()
            mPageFrameView.placeHolderLayout?.addView(filterGroupView)
            recyclerView?.setPadding(0, YWCommonUtil.dp2px(36f), 0, 0)
        } else {
            placeHolderItem?.getContainer()?.removeAllViews()
            placeHolderItem?.getContainer()?.addView(filterGroupView)
            recyclerView?.setPadding(0, 0, 0, 0)
        }
    }

    override fun onTabClicked() {
        onSameTabClick()
    }

    /**
     * Ignored when there is no page view, a refresh is already running, or the status view is
     * showing. Otherwise it shows the refresh spinner, scrolls to the top and reloads.
     */
    fun onSameTabClick() {
        if (mPageFrameView == null) {
            return
        }
        if (mPageFrameView.isRefreshing) {
            return
        }
        if (mPageFrameView.statusView?.visibility == View.VISIBLE) {
            return
        }
        mPageFrameView.swipeRefreshLayout?.isRefreshing = true
        mPageFrameView.recyclerView?.smoothScrollToPosition(0)
        onRefresh()
    }

    private fun createCharacter() {
        // Asks the shared main view model for the creation limit and observes the returned
        // LiveData. Code 0 opens the creator with OPEN_CREATE_FROM as its source, and any other
        // code toasts the returned message.
        ViewModelProvider(this).get(
            VCMainViewModel::class.java
        ).checkCharacterLimit().observe(this) {
            if (it.code == 0) {
                CharacterCreateActivity.start(requireActivity(), OPEN_CREATE_FROM)
            } else {
                ReaderToast.makeTextWithDuration(context, it.msg, 0).show()
            }
        }
    }

    private fun focusFirstCharacter() {
        // Reads the adapter position of the first character item so a filter change starts from
        // the top of the results. Nothing scrolls if there is no such item or it is not a
        // BaseViewBindItem.
        val firstCharacterItem = mAdapter.data.firstOrNull { it is CharacterItemView } as? BaseViewBindItem<*,*>
        if (firstCharacterItem != null) {
            val firstCharacterPosition = firstCharacterItem.position
            Logger.i(TAG, "[focusFirstCharacter] firstCharacterPosition = $firstCharacterPosition", true)
            mPageFrameView.recyclerView.scrollToPosition(firstCharacterPosition)
        }
    }

    private fun observeTransferPopup() {
        // For each non-null guid a guide dialog is built, unless one with the same tag is already
        // added. It is shown only if the activity is a DialogController. On dismiss, the view
        // model is told to close the popup and the controller is notified.
        mViewModel.guidLiveData.observe(this) {
            if (it == null) {
                return@observe
            }
            val fragmentManager = activity?.supportFragmentManager ?: return@observe
            val dialogFragment = fragmentManager.findFragmentByTag("ChatRecordTransferDialog")
            if (dialogFragment != null && dialogFragment.isAdded) {
                Logger.i(TAG, "[observeTransferPopup] dialogFragment is added")
                return@observe
            }
            val chatRecordTransferGuideDialog = ChatRecordTransferGuideDialog.newInstance(it)
            chatRecordTransferGuideDialog.setOnDialogDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onDismiss() {
                    mViewModel.requestCloseTransferPopup()
                    (activity as? DialogController)?.dialogFragmentDismissed(chatRecordTransferGuideDialog)
                }
            })
            Logger.i(TAG, "[observeTransferPopup] dialogFragment will show.", true)
            (activity as? DialogController)?.addDialogFragment(chatRecordTransferGuideDialog, "ChatRecordTransferDialog", Integer.MAX_VALUE)
        }
    }


    companion object {
        /**
         * Source value passed to CharacterCreateActivity.start when creation starts from this
         * page.
         */
        const val OPEN_CREATE_FROM = "open_from_character_square"
    }
}
