/*
 * Shows one tab of chat bubble choices, either the character's bubbles or the user's own, and lets
 * the user buy or apply one. The view is built and wired in initView, then onViewCreated calls
 * loadData, which shows exactly one of the loading, failed and list layouts and passes the
 * currently used bubble to the host activity's preview. A tap in the adapter either opens the
 * purchase sheet, whose success reloads the list, or calls useBubble, sometimes after a scope
 * dialog. The host must be TUISingleChatSetBubbleActivity because both result handlers cast to it,
 * and roomId and characterId should be set before the view is created.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.qq.reader.common.utils.LottieUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.adapter.ChatSetBubbleAdapter
import com.tencent.qcloud.tuikit.tuichat.bean.BubbleItemModel
import com.tencent.qcloud.tuikit.tuichat.bean.BubbleUpdateInfo
import com.tencent.qcloud.tuikit.tuichat.classicui.dialog.BgUseScopeDialog
import com.tencent.qcloud.tuikit.tuichat.viewmodel.BubbleSettingViewModel
import com.xx.reader.api.bean.PurchaseGoodResult
import com.xx.reader.api.bean.bubble.BubbleInfo
import com.xx.reader.api.bean.bubble.PreView
import com.xx.reader.api.listener.OnPurchaseListener
import com.ixlefen.baseutil.YWNetUtil
import com.ixlefen.baseutil.livedatabus.LiveDataBus
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.bubble.BubbleMemoryUtil
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.prop.api.IPropApi
import com.tencent.qcloud.tuikit.tuichat.classicui.dialog.BgUseScopeListener

class BubbleSettingFragment : ReaderBaseFragment() {
    private var rvBubbleSetting: RecyclerView? = null
    private var chatSetBubbleAdapter: ChatSetBubbleAdapter? = null
    /**
     * Read from the arguments in initView with 1 as the default; 1 selects the character request
     * and preview paths, and any other value is treated as the user's own bubbles.
     */
    private var type = 1 // 1是 人设气泡 2 我的气泡
    /**
     * Passed unchanged to the list query, the purchase sheet, the scope dialog and the use
     * request.
     */
    private var roomId: String? = null
    private var characterId: String? = null

    /**
     * Shown when there is no network or the query returns null; its button runs loadData again as
     * a retry.
     */
    private var commonEmptyView: CommonEmptyView? = null

    //loading页
    private var llLoadingLayout: LinearLayout? = null
    private var loadingAnimView: LottieAnimationView? = null

    fun setCharacterId(characterId: String?) {
        this.characterId = characterId
    }

    fun getCharacterId(): String? {
        return characterId
    }

    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    fun getRoomId(): String? {
        return roomId
    }

    /**
     * Each show method hides the other two layouts, so only one of list, failure and loading is
     * visible at a time.
     */
    private fun showNormalLayout() {
        hideFailedLayout()
        hideLoadingLayout()
        rvBubbleSetting?.visibility = View.VISIBLE
    }

    private fun showFailedLayout() {
        hideLoadingLayout()
        hideNormalLayout()
        commonEmptyView?.visibility = View.VISIBLE
    }

    private fun showLoadingLayout() {
        hideFailedLayout()
        hideNormalLayout()
        llLoadingLayout?.visibility = View.VISIBLE
        LottieUtil.playLoadingAnimation(context, loadingAnimView)
    }

    private fun hideFailedLayout() {
        commonEmptyView?.visibility = View.GONE
    }

    private fun hideNormalLayout() {
        rvBubbleSetting?.visibility = View.GONE
    }

    private fun hideLoadingLayout() {
        llLoadingLayout?.visibility = View.GONE
    }

    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this).
     */
    private val viewModel by lazy { ViewModelProvider(this)[BubbleSettingViewModel::class.java] }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.bubble_setting, container,
            false
        )
        initView(view)
        return view
    }

    /**
     * Loading starts here rather than in onCreateView because loadData observes with
     * viewLifecycleOwner, which only exists once the view has been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    /**
     * Public so the retry button and a successful purchase can both refresh the list; each call
     * observes the LiveData returned by a fresh queryBubbleList call.
     */
    fun loadData() {

        // With no network the request is skipped and the failure layout is shown at once.
        if (!YWNetUtil.isNetworkAvailable(context)) {
            showFailedLayout()
            return
        }

        showLoadingLayout()

        // The chat type is always "2"; the bubble type maps the tab, so type 1 sends "1" and any
        // other type sends "2".
        val chatType = "2"
        val bubbleType = if (type == 1) "1" else "2"

        viewModel.queryBubbleList(chatType, bubbleType, characterId, roomId).observe(viewLifecycleOwner) {
            // A null result counts as a failed load; a non-null result with null or empty data
            // shows the list and leaves the activity preview unchanged.
            if (it == null) {
                showFailedLayout()
                return@observe
            }
            showNormalLayout()
            chatSetBubbleAdapter?.setData(it.data)
            it.data?.run {
                if (isNotEmpty()){
                    // The first item with useStatus 1 becomes the preview; if none is in use the
                    // preview is cleared with null, for example statuses 0,1,1 pick the second
                    // item.
                    val activity = activity as TUISingleChatSetBubbleActivity
                    var used = false
                    if (type == 1){
                        //切换到人设气泡tab
                        for (bubbleModel in this){
                            if (bubbleModel.useStatus == 1){
                                used = true
                                activity.setCharacterPreview(bubbleModel)
                                break
                            }
                        }
                        if (!used){//未使用任何气泡
                            activity.setCharacterPreview(null)
                        }
                    }else{ //切换到我的气泡Tab
                        for (bubbleModel in this){
                            if (bubbleModel.useStatus == 1){
                                used = true
                                activity.setUserPreview(bubbleModel)
                                break
                            }
                        }
                        if (!used){//未使用任何气泡
                            activity.setUserPreview(null)
                        }
                    }
                }
            }
        }
    }

    private fun initView(view: View) {
        type = arguments?.getInt(BUNDLE_TYPE) ?: 1
        commonEmptyView = view.findViewById(R.id.chat_empty_view)
        commonEmptyView?.setButton {
            loadData()
        }
        llLoadingLayout = view.findViewById(R.id.chat_ll_loading_layout)
        loadingAnimView = view.findViewById(R.id.chat_lottie_loading)
        rvBubbleSetting = view.findViewById(R.id.rv_bubble_setting)
        rvBubbleSetting?.layoutManager = LinearLayoutManager(context)
        // No adapter is created when the fragment has no context, and the click handler below is
        // then never attached.
        chatSetBubbleAdapter = context?.let { ChatSetBubbleAdapter(it, type) }
        // The first lambda argument tells whether the tap asks to buy the item or to apply it.
        chatSetBubbleAdapter?.onClickAction = { purchase, item ->
            if (purchase) {
                //购买
                YWRouter.getService(IPropApi::class.java)
                    .showPurchaseSheet(
                        requireActivity(),
                        item.spuId,
                        "chat",
                        characterId,
                        roomId,
                        object : OnPurchaseListener {
                            // The error text from the purchase sheet is shown as a short toast.
                            override fun purchaseFailed(errorContext: String?) {
                                ReaderToast.makeTextWithDuration(
                                    activity,
                                    errorContext,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }

                            // Reloading fetches the list again, so the purchased item's new status
                            // comes from the server.
                            override fun purchaseSuccess(result: PurchaseGoodResult?) {
                                loadData()
                            }
                        }
                    )
            } else {
                // 使用 权限 1：全局  2：仅本聊天
                if (item.supportScope == 1) {
                    // The dialog's two callbacks map to the scope numbers sent to useBubble: all
                    // rooms sends 1 and the current room sends 2.
                    val scopeDialog = BgUseScopeDialog()
                    scopeDialog.roomId = roomId
                    scopeDialog.isBg = false
                    scopeDialog.title = "请确认气泡使用范围"
                    scopeDialog.bgUseScopeListener = object: BgUseScopeListener {
                        override fun onUseAllRoom() {
                            useBubble(item, 1)
                        }

                        override fun onUseCurrentRoom() {
                            useBubble(item, 2)
                        }
                    }
                    scopeDialog.show(parentFragmentManager, "BgUseScopeDialog")
                } else {
                    // Items whose supportScope is not 1 are applied to this chat only, with no
                    // dialog.
                    useBubble(item, 2)
                }
            }
        }
        rvBubbleSetting?.adapter = chatSetBubbleAdapter

    }

    /**
     * The item's bubble is captured before the request so the preview can be built from it when
     * the result arrives; a null result is ignored with no toast.
     */
    fun useBubble(item: BubbleItemModel, supportScope: Int) {
        var bubbleItemModel = item.bubble
        viewModel.useBubble(
            item.id.toString(),
            characterId.toString(),
            roomId.toString(),
            supportScope
        ).observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (it.isSuccess()) {
                // 更新气泡列表的状态显示
                for (mItem in chatSetBubbleAdapter?.getData()!!.filterNotNull()) {
                    if (mItem.id == item.id) {
                        mItem.useStatus = 1
                    } else {
                        mItem.useStatus = 0
                    }
                }

                chatSetBubbleAdapter?.notifyDataSetChanged()
                ReaderToast.makeTextWithDuration(activity, "消息气泡更新成功", Toast.LENGTH_SHORT)
                    .show()
                // The host gets a new PreView holding the four preview fields, or null when the
                // bubble has no preview, through the character or mine method according to the
                // tab.
                val activity = activity as TUISingleChatSetBubbleActivity
                if (type == 1) {
                    if (bubbleItemModel?.preview == null) {
                        activity.useCharacterBubble(null)
                    } else {
                        val preView = PreView().apply {
                            darkUrl = bubbleItemModel?.preview?.darkUrl
                            dayUrl = bubbleItemModel?.preview?.dayUrl
                            darkTextColor = bubbleItemModel?.preview?.darkTextColor
                            dayTextColor = bubbleItemModel?.preview?.dayTextColor
                        }
                        activity.useCharacterBubble(preView)
                    }
                } else {
                    if (bubbleItemModel?.preview == null) {
                        activity.useMineBubble(null)
                    } else {
                        val preView = PreView().apply {
                            darkUrl = bubbleItemModel?.preview?.darkUrl
                            dayUrl = bubbleItemModel?.preview?.dayUrl
                            darkTextColor = bubbleItemModel?.preview?.darkTextColor
                            dayTextColor = bubbleItemModel?.preview?.dayTextColor
                        }
                        activity.useMineBubble(preView)
                    }
                }

                // Missing ids, character ids and zip urls become empty strings; an empty bubble id
                // stops here, after the list and preview were already updated, so no broadcast or
                // memory update happens.
                val bubbleId = item.id?: ""
                val characId = getCharacterId()?:""
                val zipUrl = item.bubble?.zipUrl?: ""
                if (bubbleId.isEmpty()) return@observe
                if (type == 1){
                    //人设气泡
                    val updateInfo = BubbleUpdateInfo(bubbleId,characId,supportScope == 1,zipUrl)
                    LiveDataBus.getInstance().with("virtual_character:change_character_bubble", BubbleUpdateInfo::class.java).postValue(updateInfo)
                }else{
                    //用户气泡
                    val updateInfo = BubbleUpdateInfo(bubbleId,null,false,zipUrl)
                    LiveDataBus.getInstance().with("virtual_character:change_mine_bubble", BubbleUpdateInfo::class.java).postValue(updateInfo)
                }

                // The applied bubble is wrapped in a one-item list with its id and zip url and
                // handed to BubbleMemoryUtil with the flag set to true.
                val bubble = BubbleInfo(bubbleId, zipUrl,null,null)
                val bubbleList = mutableListOf<BubbleInfo>()
                bubbleList.add(bubble)
                BubbleMemoryUtil.checkBubbleInfo(context, bubbleList, true)
            } else {
                // Any result that is not a success leaves the list statuses and the preview
                // unchanged and only shows the failure toast.
                ReaderToast.makeTextWithDuration(activity, "消息气泡更新失败", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    companion object {
        const val TAG = "DreamShopFragment"
        private const val BUNDLE_TYPE = "bundle_type"
        /**
         * The type goes into the fragment's arguments and initView reads it back from there;
         * roomId and characterId are not stored there and still have to be set through their
         * setters.
         */
        fun newInstance(type: Int): BubbleSettingFragment {
            val args = Bundle()
            args.putInt(BUNDLE_TYPE, type)
            val fragment = BubbleSettingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
