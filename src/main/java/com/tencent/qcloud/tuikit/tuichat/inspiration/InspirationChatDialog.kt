/*
 * Shows a bottom-sheet dialog that fetches suggested reply lines for a chat room and lets the user
 * pick one to edit or send. The fragment is created with a room id and character ids. When its
 * view is created, it starts a coroutine that calls the inspiration API and switches between four
 * layers: loading, empty, failed and normal list. The normal list is held by an adapter of Choice
 * items, where exactly one item is marked selected. The edit and send buttons hand that item to
 * the host through the select callback and then close the dialog, while onDestroyView cancels any
 * request still running.
 */
package com.tencent.qcloud.tuikit.tuichat.inspiration

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.InspirationRespBean
import com.tencent.qcloud.tuikit.tuichat.interfaces.dreamer.IInspirationSelectCallback
import com.tencent.qcloud.tuikit.tuichat.net.ApiInterface
import com.tencent.qcloud.tuikit.tuichat.util.SendMsgFrequencyLimitUtil
import com.xx.reader.virtualcharacter.bean.Choice
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.common.ui.dialog.BaseUbtDialogFragment
import com.ixlefen.dreamer.common.ui.widget.BubbleDrawable
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Bottom sheet that loads inspiration replies for a chat room;
 * the selected reply can be edited or sent through [iInspirationSelectCallback].
 **/
class InspirationChatDialog : BaseUbtDialogFragment() {

    companion object {
        private const val TAG = "InspirationChatDialog"
        private const val ARGS_CHARACTER_IDS = "args_character_ids"
        private const val ARGS_ROOM_ID = "args_room_id"
        /**
         * Error codes from the API response. CHAT_EXHAUSTED turns the failed layer into a
         * prop-panel link, and CHAT_EXIST_DELETED_CHARACTER shows the server message and closes
         * the dialog.
         */
        private const val CHAT_EXHAUSTED = 11025
        private const val CHAT_EXIST_DELETED_CHARACTER = 11005


        /**
         * Stores both ids in the fragment arguments rather than in fields, so onCreateView can
         * read them back after the fragment is recreated; either id may be null.
         */
        @JvmStatic
        fun newInstance(roomId: String?, characterIds: String?): InspirationChatDialog {
            val args = Bundle()
            args.putString(ARGS_ROOM_ID, roomId)
            args.putString(ARGS_CHARACTER_IDS, characterIds)
            val fragment = InspirationChatDialog()
            fragment.arguments = args
            return fragment
        }


    }

    /**
     * First holds the inflated layout, then is replaced in onViewCreated by the R.id.root_view
     * child. The delayed height check in setAdapter therefore measures that child.
     */
    private var rootView: View? = null
    private var mFrlEmptyLayout: View? = null
    private var mLoadingLayout: View? = null
    private var vcNormalLayoutGroup: Group? = null
    private var vcChatAnimView: LottieAnimationView? = null
    private var mFailedLayout: View? = null
    private var clEditWord: View? = null
    private var tvChangeWordConfirm: TextView?  = null
    private var recyclerView: RecyclerView? = null
    private var llConfirmLayout: LinearLayout? = null
    private var roomId: String? = null
    private var characterIds: String? = null
    /**
     * Created in onViewCreated, so it is still null during onCreateView; every use goes through
     * safe calls.
     */
    private var changeWordListAdapter: InspirationWordListAdapter? = null
    /**
     * Kept only so onDestroyView can cancel a fetch that has not finished; each retry overwrites
     * it with the newest launch.
     */
    private var inspirationJob: Job? = null

    /**
     * Set by the host before the user taps edit or send; if it is null, those taps still dismiss
     * the dialog but deliver nothing.
     */
    var iInspirationSelectCallback: IInspirationSelectCallback? = null

    /**
     * Adds the page-level tracking fields on top of whatever the base dialog fragment collects.
     */
    override fun collect(dataSet: DataSet?) {
        super.collect(dataSet)
        dataSet?.put2("pdid", "muse_layer")
        dataSet?.put2("x2", "1")
    }

    /**
     * Attaches click tracking data to the edit and send buttons, so it must run after
     * onViewCreated has looked them up. If it runs earlier, it binds to null views.
     */
    private fun bindUbt() {
        StatisticsBinder.bind(clEditWord) { dataSet ->
            dataSet.put2("pdid", "muse_layer")
            dataSet.put2("dt", "button");
            dataSet.put2("did", "edit");
            dataSet.put2("x2", "3");
            dataSet.put2("x5", buildX5Json(characterIds, roomId))
        }
        StatisticsBinder.bind(tvChangeWordConfirm) { dataSet ->
            dataSet.put2("pdid", "muse_layer")
            dataSet.put2("dt", "button");
            dataSet.put2("did", "send");
            dataSet.put2("x2", "3");
            dataSet.put2("x5", buildX5Json(characterIds, roomId))
        }
    }

    /**
     * org.json's put removes the key when the value is null, so a missing room or character id is
     * simply left out. For example, a room id of "r1" and no character ids produce
     * {"room_id":"r1"}.
     */
    private fun buildX5Json(characterIds: String?, roomId: String?): String {
        val json = JSONObject()
        try {
            json.put("character_id", characterIds)
            json.put("room_id", roomId)
        } catch (e: JSONException) {
            Logger.w(TAG, "buildX5Json failed.")
        }
        return json.toString()
    }

    /**
     * Always shows the loading layer first. The outcome then picks the next layer: list, empty,
     * failed (with the code) or dismissal.
     */
    private fun getInspirationList(roomId: String) {
        showLoadingLayout()
        // Runs on the main dispatcher so the view updates after the suspending Retrofit call need
        // no thread switch; GlobalScope ties nothing to the lifecycle, hence the stored job.
        inspirationJob = GlobalScope.launch(Dispatchers.Main) {
            // Any exception, including the cancellation raised when onDestroyView cancels the job,
            // is caught and turned into null.
            val result = try {
                RetrofitFactory.getRetrofit()
                    .create(ApiInterface::class.java)
                    .getInspirationList(roomId)
            }catch (e: Exception){
                Logger.i(TAG, "error = ${e.message}", true)
                null
            }
            // Stops here after a cancellation so no view of a destroyed dialog is touched. This
            // check comes before the null test, so a cancelled call never reaches
            // showFailedLayout.
            if (!isActive) {
                return@launch
            }
            if(result == null){
                // A thrown request has no server code, so -1 is passed; it never equals
                // CHAT_EXHAUSTED, so the generic retry variant is shown.
                showFailedLayout(-1)
                return@launch
            }
            if(result.isSuccess()){
                val data: InspirationRespBean? = result.data
                if(data == null){
                    showEmptyLayout()
                    return@launch
                }
                val choiceList = data.choiceList
                if(choiceList.isNullOrEmpty()) {
                    showEmptyLayout()
                    return@launch
                }
                // Wraps each returned string in a Choice and preselects index 0. For example,
                // ["a","b","c"] yields three items where only "a" is selected, so send works
                // without a tap.
                val choices = ArrayList<Choice>(choiceList.size)
                choiceList.forEachIndexed { index, text ->
                    val choice = Choice().apply {
                        msg = text
                        selected = index == 0
                    }
                    choices.add(choice)
                }
                setAdapter(choices)
            }else{
                if(result.code == CHAT_EXIST_DELETED_CHARACTER) { // 11005 角色不存在
                    // The server message is shown as a toast, and the dialog closes instead of
                    // showing a retry, since retrying this error is not offered.
                    val msg = result.msg
                    ReaderToast.makeTextWithDuration(
                        context,
                        msg,
                        Toast.LENGTH_SHORT
                    ).show()
                    dismissAllowingStateLoss()
                }else {
                    showFailedLayout(result.code)
                }
            }
        }

    }

    /**
     * Replaces the adapter's list, then installs a tap handler. The handler marks as selected only
     * the items equal to the tapped one, using ==, and clears all others, which keeps a single
     * selection.
     */
    internal fun setAdapter(data: ArrayList<Choice>) {
        showNormalLayout();
        changeWordListAdapter?.choices = data
        changeWordListAdapter?.notifyDataSetChanged()
        changeWordListAdapter?.onClickAction = { choice ->
            changeWordListAdapter?.choices?.onEach {
                it.selected = it == choice
            }
            changeWordListAdapter?.notifyDataSetChanged()
        }

        // Waits 32 ms so the new rows have been laid out before heights are read. Reading
        // immediately could still see the loading-state height.
        rootView?.postDelayed({
            val confirmLayoutHeight = llConfirmLayout?.measuredHeight ?: 0
            val rootViewHeight = rootView?.height ?: 0
            val maxDialogHeight: Int = YWDeviceUtil.getScreenHeight() - YWCommonUtil.dp2px(48f)
            if (rootViewHeight > maxDialogHeight) { // 超过最大高度
                val layoutParams = recyclerView?.layoutParams
                // Caps only the list, not the whole sheet. For example, with a screen of 2000 px,
                // 48 dp equal to 144 px, a confirm row of 300 px and 49.getDimen() at 147 px, the
                // list height becomes 2000-144-300-147 = 1409 px.
                layoutParams?.height = maxDialogHeight - confirmLayoutHeight - 49.getDimen()
                recyclerView?.layoutParams = layoutParams
            }
        }, 32L)
    }

    /**
     * Each show* method sets all four layers, so only one is visible at a time whatever the
     * previous state was.
     */
    internal fun showEmptyLayout() {
        mFrlEmptyLayout?.visibility = View.VISIBLE
        vcNormalLayoutGroup?.visibility = View.INVISIBLE
        mLoadingLayout?.visibility = View.INVISIBLE
        mFailedLayout?.visibility = View.INVISIBLE
    }

    /**
     * Fills the shared failed layer in one of two ways. Code CHAT_EXHAUSTED links to the prop
     * panel, and any other code offers a retry.
     */
    internal fun showFailedLayout(code: Int) {
        mFrlEmptyLayout?.visibility = View.INVISIBLE
        mLoadingLayout?.visibility = View.INVISIBLE
        vcNormalLayoutGroup?.visibility = View.INVISIBLE
        mFailedLayout?.let { failedLayout ->
            failedLayout.visibility = View.VISIBLE
            val actionButton = failedLayout.findViewById<TextView?>(R.id.empty_page_button)
            val contentView = failedLayout.findViewById<TextView>(R.id.empty_page_content)
            val titleView = failedLayout.findViewById<TextView?>(R.id.empty_page_content_title)
            if(code == CHAT_EXHAUSTED) { // 11025 道具不足
                contentView.visibility = View.VISIBLE
                contentView.text = "你的星光已耗尽，请使用道具"
                titleView?.visibility = View.GONE
                actionButton?.text = "查看道具"
                actionButton?.background = null
                actionButton?.setTextColor(
                    YWResUtil.getColor(
                        context,
                        R.color.primary_content
                    )
                )
                // Replaces the retry listener set in onCreateView. After this, a tap on the failed
                // layer opens the panel instead of re-fetching, until the else branch sets a retry
                // listener again.
                failedLayout.setOnClickListener { view ->
                    Logger.i(TAG, "点击查看道具", true)
                    try {
                        // Appends roomId and characterIds as query parameters only when they are
                        // non-null. A failure to open the URL is swallowed, and the dialog still
                        // closes.
                        var openUrl = "ywdreamer://nativepage/virtualCharacter/chatPropPanel?tab=1"
                        roomId?.also {
                            openUrl = "$openUrl&roomId=${it}"
                        }
                        characterIds?.also {
                            openUrl = "$openUrl&characterIds=${it}"
                        }
                        URLCenter.excuteURL(activity, openUrl)
                    } catch (e: Exception) {

                    }
                    dismissAllowingStateLoss()
                    EventTrackAgent.trackView(view)
                }
            }else{
                titleView?.visibility = View.VISIBLE
                titleView?.text = "网络加载异常"
                contentView?.text = "请稍后重试"
                contentView?.visibility = View.VISIBLE
                actionButton?.text = "点此重试"
                actionButton?.setBackgroundResource(R.drawable.shape_round_solid_r8_primary0)
                actionButton?.setTextColor(
                    YWResUtil.getColor(context, R.color.primary_content_on_emphasis)
                )
                // Re-fetches with an empty room id when none was given, matching the other call
                // sites.
                failedLayout.setOnClickListener { view ->
                    getInspirationList(roomId.orEmpty())
                    EventTrackAgent.trackView(view)
                }
            }
        }
    }

    /**
     * Uses GONE for the failed and empty layers but INVISIBLE for the list group, so the group
     * keeps its space while loading.
     */
    private fun showLoadingLayout() {
        mLoadingLayout?.visibility = View.VISIBLE
        mFailedLayout?.visibility = View.GONE
        mFrlEmptyLayout?.visibility = View.GONE
        vcNormalLayoutGroup?.visibility = View.INVISIBLE;
    }

    private fun showNormalLayout() {
        vcNormalLayoutGroup?.visibility = View.VISIBLE;
        mLoadingLayout?.visibility = View.INVISIBLE
        mFailedLayout?.visibility = View.INVISIBLE
        mFrlEmptyLayout?.visibility = View.INVISIBLE
    }

    /**
     * Cancels before the views are released, so the coroutine's isActive check stops later view
     * access.
     */
    override fun onDestroyView() {
        inspirationJob?.cancel()
        inspirationJob = null
        super.onDestroyView()
    }

    /**
     * Uses a transparent style so the rounded BubbleDrawable set in onViewCreated shows as the
     * visible sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            requireContext(),
            R.style.Chat_bottom_sheet_dialog_style_transparent
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reads the ids here because this runs before onViewCreated, which builds the adapter and
        // starts the first fetch with them.
        val args = arguments
        roomId = args?.getString(ARGS_ROOM_ID)
        characterIds = args?.getString(ARGS_CHARACTER_IDS)
        val window = dialog?.window
        window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
        window?.attributes?.also {
            // Full width, with height following the content.
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.BOTTOM
        }
        rootView = inflater.inflate(R.layout.chat_dialog_inspiration_chat, container, false)
        llConfirmLayout = rootView?.findViewById(R.id.ll_confirm_layout)
        mFrlEmptyLayout = rootView?.findViewById(R.id.vc_fl_empty_layout)
        mLoadingLayout = rootView?.findViewById(R.id.loading_layout)
        vcChatAnimView = rootView?.findViewById(R.id.default_progress)
        LottieUtil.playLoadingAnimation(context, vcChatAnimView)
        mFailedLayout = rootView?.findViewById(R.id.loading_failed_layout)
        // Initial retry handler; showFailedLayout may overwrite it, depending on the error code.
        mFailedLayout?.setOnClickListener {view ->
            getInspirationList(roomId.orEmpty())
            EventTrackAgent.trackView(view)
        }
        vcNormalLayoutGroup = rootView?.findViewById(R.id.vc_normal_layout_group)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the bottom-sheet container's own background so only the top-rounded drawable on
        // the root view is visible.
        dialog?.findViewById<View?>(R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)
        rootView = view.findViewById(R.id.root_view)
        rootView?.background = BubbleDrawable(
            YWResUtil.getColor(
                context,
                R.color.neutral_surface
            ),
            BubbleDrawable.CornerRadius(
                16.getDimen(),
                16.getDimen(),
                0,
                0
            )
        )
        view.findViewById<View>(R.id.change_word_divider).setBackgroundColor(YWResUtil.getColor(context, R.color.neutral_border_transparent))
        view.findViewById<View>(R.id.iv_down).setOnClickListener {
            dismiss()
            EventTrackAgent.trackView(it)
        }
        clEditWord = view.findViewById(R.id.chat_cl_edit_word)
        // Does nothing but track when no item is selected; otherwise it passes the selection for
        // editing and closes.
        clEditWord?.setOnClickListener{
            changeWordListAdapter?.getSelectedChoice()?.let { it ->
                iInspirationSelectCallback?.onEditWord(it)
                dismissAllowingStateLoss()
            }
            EventTrackAgent.trackView(it)
        }
        tvChangeWordConfirm = view.findViewById(R.id.tv_change_word_confirm)
        tvChangeWordConfirm?.setOnClickListener { clickedView ->
            val selectedChoice = changeWordListAdapter?.getSelectedChoice()
            // The frequency check runs before the selection is used. When sending is throttled, a
            // toast is shown and the dialog stays open with the same selection.
            if(!SendMsgFrequencyLimitUtil.canSendMsg()){
                ReaderToast.makeTextWithDuration(
                    context,
                    SendMsgFrequencyLimitUtil.chatFrequencyTips,
                    Toast.LENGTH_SHORT
                ).show()
                EventTrackAgent.trackView(clickedView)
                return@setOnClickListener
            }
            selectedChoice?.let {
                iInspirationSelectCallback?.onSuccess(it)
                dismissAllowingStateLoss()
            }
            EventTrackAgent.trackView(clickedView)
        }
        recyclerView = view.findViewById(R.id.rv_change_word)
        recyclerView?.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // Passes the room id read in onCreateView to the adapter; the item list itself arrives
        // later through setAdapter.
        changeWordListAdapter = InspirationWordListAdapter().apply {
            roomId = this@InspirationChatDialog.roomId
        }
        recyclerView?.adapter = changeWordListAdapter
        // Starts the fetch only after the adapter exists, because setAdapter writes into it;
        // bindUbt follows so the buttons are already found.
        getInspirationList(roomId.orEmpty())
        bindUbt()
    }

}
