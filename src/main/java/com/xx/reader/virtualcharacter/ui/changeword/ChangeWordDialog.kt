/*
 * Shows a bottom sheet where the user picks or writes a replacement line for a character's
 * message, and sends the result through the IVirtualCharacterApi router service. The caller sets
 * the public message fields after newInstance, and onViewCreated reads them to fill the title and
 * configure ChangeWordListAdapter. The confirm button sends the adapter's current choices through
 * changeWord, and the write row opens a separate panel through showChangeWordPanel. In both flows
 * a successful callback dismisses the sheet on the UI thread. After layout, a posted pass limits
 * the list height so the sheet fits on the screen.
 */
package com.xx.reader.virtualcharacter.ui.changeword

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.api.IChangeWordCallback
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi
import com.xx.reader.virtualcharacter.bean.Choice
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.dialog.BaseUbtDialogFragment
import com.ixlefen.dreamer.common.ui.widget.BubbleDrawable
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast

import org.json.JSONException
import org.json.JSONObject

class ChangeWordDialog : BaseUbtDialogFragment() {

    private var tvChangeWordTitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var changeWordListAdapter: ChangeWordListAdapter? = null
    /**
     * These public fields are set by the caller before the dialog is shown, because newInstance
     * takes no arguments; onViewCreated reads them and passes them on to the adapter and the
     * service calls.
     */
    var roomId: String? = null
    var characterId: Long? = null
    var msgSeq: Long? = null
    var chatX5: String? = null
    var isPrologue: Boolean? = null
    var msgTime: Long? = null
    var random: Long? = null
    var msLastThreeNum: Int? = null
    private var tvChangeWordConfirm: TextView? = null
    var roleName: String? = null
    private var rootView: View? = null
    private var llConfirmLayout: LinearLayout? = null
    private var rlChangeWordWrite: RelativeLayout? = null
    /**
     * Holds the initial options; the adapter copies them, so a confirm sends the adapter's list,
     * not this one.
     */
    var choices: List<Choice>? = null
    private var changeLoading: LoadingForTextView? = null


    /**
     * Attaches statistics parameters to the write row and the confirm button, and they differ only
     * in did; it runs last in onViewCreated, after both views have been found.
     */
    private fun bindUbt() {
        StatisticsBinder.bind(rlChangeWordWrite) { bindParams ->
            bindParams.put2("pdid", "ai_chat_page")
            bindParams.put2("dt", "button")
            bindParams.put2("did", "rephrase_custom")
            bindParams.put2("x2", "3")
            bindParams.put2("x5", buildX5Json(characterId, roomId))
        }
        StatisticsBinder.bind(tvChangeWordConfirm) { bindParams ->
            bindParams.put2("pdid", "ai_chat_page")
            bindParams.put2("dt", "button")
            bindParams.put2("did", "rephrase_confirm")
            bindParams.put2("x2", "3")
            bindParams.put2("x5", buildX5Json(characterId, roomId))
        }
    }

    /**
     * Builds the x5 value from the current ids, for example {"character_id":123,"room_id":"r1"};
     * org.json drops a key whose value is null, so a null characterId gives {"room_id":"r1"}. If
     * put throws, the keys added so far are still returned.
     */
    private fun buildX5Json(characterId: Long?, roomId: String?): String {
        val x5Json = JSONObject()
        try {
            x5Json.put("character_id", characterId)
            x5Json.put("room_id", roomId)
        } catch (e: JSONException) {
            Logger.w(TAG, "buildX5Json failed.")
        }
        return x5Json.toString()
    }

    /**
     * Uses a BottomSheetDialog with a transparent style, so the only visible background is the
     * rounded one set in onViewCreated.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.VC_bottom_sheet_dialog_style_transparent)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Makes the window full width, wrapped to its content and pinned to the bottom, with a
        // light dim; ADJUST_NOTHING keeps the keyboard from resizing or moving the sheet.
        val window = dialog?.window
        window?.let {
            it.decorView.background = ColorDrawable(Color.TRANSPARENT)
            val params = it.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            it.attributes = params
            it.attributes.dimAmount = 0.36f
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        rootView = inflater.inflate(R.layout.vc_dialog_change_word, container, false)
        llConfirmLayout = rootView?.findViewById(R.id.ll_confirm_layout)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom sheet container's own background is cleared so that the rounded corners of
        // root_view show through.
        dialog?.findViewById<View>(com.xx.reader.virtualcharacter.R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)
        tvChangeWordTitle = view.findViewById(R.id.tv_change_word_title)
        tvChangeWordTitle?.text = "为“${roleName}”换一句话"
        // rootView is reassigned here to the inner root_view, and the height check posted below
        // measures this view.
        rootView = view.findViewById(R.id.root_view)
        // Only the top two corners are rounded (16, 16, 0, 0), matching a sheet that sits on the
        // bottom edge.
        rootView?.background = run {
            val fillColor = YWResUtil.getColor(context, R.color.neutral_surface)
            val cornerRadius = BubbleDrawable.CornerRadius(getDimen(16), getDimen(16), 0, 0)
            val bubbleType = BubbleDrawable(fillColor, cornerRadius)
            bubbleType
        }
        val changeDivider = view.findViewById<View>(R.id.change_word_divider)
        changeDivider.setBackgroundColor(YWResUtil.getColor(context, R.color.neutral_border_transparent))
        view.findViewById<View>(R.id.iv_down).setOnClickListener {
            dismiss()
            EventTrackAgent.trackView(it)
        }
        changeLoading = view.findViewById(R.id.change_loading)
        changeLoading?.setProgressBarTintColor(YWResUtil.getColor(context, R.color.vc_create_primary))
        rlChangeWordWrite = view.findViewById(R.id.rl_change_word_write)
        rlChangeWordWrite?.setOnClickListener {
            // Passes every message identifier plus the original choices to the custom-writing
            // panel; only a success closes this sheet, via runOnUiThread so dismiss runs on the
            // main thread whichever thread calls back.
            YWRouter.getService(IVirtualCharacterApi::class.java).showChangeWordPanel(activity, roomId, msgSeq, isPrologue, characterId, roleName, msgTime, random, msLastThreeNum, choices,
                object : IChangeWordCallback {
                    override fun onSuccess() {
                        activity?.runOnUiThread {
                            dismiss()
                        }
                    }

                    override fun onFailed(errorCode: Int, msg: String) {

                    }
                })
            EventTrackAgent.trackView(it)
        }
        tvChangeWordConfirm = view.findViewById(R.id.tv_change_word_confirm)
        tvChangeWordConfirm?.setOnClickListener {
            // Submits the choices as held by the adapter, not the choices field; on success the
            // loader is hidden and the sheet closes, on failure the server message is toasted and
            // the sheet stays open for another try.
            YWRouter.getService(IVirtualCharacterApi::class.java).changeWord(roomId, msgSeq, isPrologue, characterId, msgTime, random, msLastThreeNum, changeWordListAdapter?.getChoices(),
                object : IChangeWordCallback {
                    override fun onSuccess() {
                        activity?.runOnUiThread {
                            Logger.i(TAG, "changeWord success")
                            changeLoading?.hide()
                            dismiss()
                        }
                    }

                    override fun onFailed(errorCode: Int, msg: String) {
                        activity?.runOnUiThread {
                            ReaderToast.makeTextWithDuration(context, msg, 0).show()
                            changeLoading?.hide()
                        }
                    }
                })
            // The loader is shown once the request has been issued, and both callback branches
            // hide it again.
            changeLoading?.show()
            EventTrackAgent.trackView(it)
        }
        recyclerView = view.findViewById(R.id.rv_change_word)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // All setters run before setChoices, so the refresh triggered by setChoices binds rows
        // with the ids and isPrologue already in place.
        changeWordListAdapter = ChangeWordListAdapter(requireActivity())
        changeWordListAdapter?.setPrologue(isPrologue)
        changeWordListAdapter?.setRoomId(roomId)
        changeWordListAdapter?.setCharacterId(characterId)
        changeWordListAdapter?.setMsgSeq(msgSeq)
        changeWordListAdapter?.setChatX5(chatX5)
        changeWordListAdapter?.setMsgTime(msgTime)
        changeWordListAdapter?.setMsLastThreeNum(msLastThreeNum)
        changeWordListAdapter?.setRandom(random)
        recyclerView?.adapter = changeWordListAdapter
        changeWordListAdapter?.setChoices(choices)
        // Caps the list height so the sheet never exceeds the screen height minus a top margin
        rootView?.post {
            // Posting defers this until after layout, so the heights are real. Example: screen
            // 2000 px, dp2px(48) = 144 gives maxH 1856; if the sheet is 2100 and the confirm row
            // 200, the list height becomes 1856 − 200 − getDimen(49).
            val confirmH = llConfirmLayout?.measuredHeight ?: 0
            val totalH = rootView?.height ?: 0
            val maxH = YWDeviceUtil.getScreenHeight() - YWCommonUtil.dp2px(48f)
            // The list is only ever shrunk; a sheet already within maxH keeps its wrapped height.
            if (totalH > maxH) {
                recyclerView?.layoutParams = recyclerView?.layoutParams?.apply {
                    height = maxH - confirmH - getDimen(49)
                }
            }
        }
        bindUbt()
    }

    companion object {
        private const val TAG = "ChangeWordDialog"

        /**
         * Returns a dialog with every field unset; callers assign the public fields before showing
         * it.
         */
        fun newInstance(): ChangeWordDialog {
            return ChangeWordDialog()
        }
    }
}
