/*
 * A bottom-sheet dialog that lets the user give a title to a chat excerpt and upload it as a
 * memory, either public or private. onCreateView inflates the layout and wires the listeners.
 * onViewCreated then reads the SaveMemoryBean argument, sets the public switch, and creates the
 * view model and result observer. Tapping save builds an UploadMemoryBean and observes the view
 * model's LiveData. A code of 0 posts a bus event, shows a toast and dismisses the dialog; any
 * other code shows the server message.
 */
package com.xx.reader.virtualcharacter.ui

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.data.IStatistical
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.bean.UploadMemoryBean
import com.xx.reader.virtualcharacter.net.SaveMemoryViewModel
import com.xx.reader.virtualcharacter.ui.data.SaveMemoryBean
import com.xx.reader.virtualcharacter.ui.data.SaveMemoryReps
import com.xx.reader.virtualcharacter.ui.items.ChatMemoryPreviewView
import com.ixlefen.baseutil.YWCollectionUtil
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.livedatabus.LiveDataBus
import com.ixlefen.dreamer.baseutil.TextWatcherImpl
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.BaseUbtDialogFragment
import com.ixlefen.dreamer.common.ui.widget.ReaderToast

/**
 * 保存记忆的对话框
 */
class SaveChatMemoryDialogFragment : BaseUbtDialogFragment() {

    private var rootView: View? = null

    private var flSaveMemoryRootView: FrameLayout? = null

    private var ivCloseDialog: ImageView? = null

    private var etMemoryTitle: EditText? = null

    private var tvMemoryTitleCount: TextView? = null

    private var chatMemoryPreviewView: ChatMemoryPreviewView? = null

    private var clSwitchPublicLayout: ConstraintLayout? = null

    private var switchPublic: SwitchCompat? = null

    private var tvSaveConfirm: AppCompatTextView? = null

    private var vm: SaveMemoryViewModel? = null

    /**
     * Assigned in onViewCreated only after the empty-data check passes, and saveMemory passes it
     * to observe, so that step must have run first.
     */
    private lateinit var observer: Observer<NetResult<SaveMemoryReps>>

    private var saveMemoryBean: SaveMemoryBean? = null

    /**
     * Sent as isPublic (1 or 0). onViewCreated resets it from authority and deleted characters,
     * and the switch listener updates it after that.
     */
    private var memoryPublic: Boolean = true

    /**
     * 0 hides the public switch and forces private; any other value shows the switch and defaults
     * to public.
     */
    private var authority = 0

    init {
        setGravity(Gravity.BOTTOM)
    }

    /**
     * A transparent-styled BottomSheetDialog hosts the inflated root view in place of the base
     * dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            requireContext(),
            R.style.VC_bottom_sheet_dialog_style_transparent
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, so the parent supplies layout params later; onViewCreated
        // casts those to FrameLayout.LayoutParams.
        rootView = inflater.inflate(R.layout.vc_frag_save_chat_memory, container, false)
        initViews(rootView)
        return rootView!!
    }

    /**
     * Runs before saveMemoryBean is loaded, so only the statistics callback reads the bean, and it
     * does so lazily.
     */
    private fun initViews(root: View?) {
        if (root == null) return

        flSaveMemoryRootView = root.findViewById(R.id.fl_save_memory_root_view)

        ivCloseDialog = root.findViewById(R.id.iv_right_close)

        etMemoryTitle = root.findViewById(R.id.et_memory_title)

        tvMemoryTitleCount = root.findViewById(R.id.tv_memory_title_count)

        chatMemoryPreviewView = root.findViewById(R.id.chat_memory_preview)

        clSwitchPublicLayout = root.findViewById(R.id.cl_switch_public_layout)

        switchPublic = root.findViewById(R.id.switch_public)


        tvSaveConfirm = root.findViewById(R.id.tv_save_confirm)

        // Starts at "0 of 16" before any input; the save button's initial enabled state comes from
        // the layout.
        tvMemoryTitleCount?.text =
            getString(R.string.vc_chat_memory_title_count_format, 0, MAX_TITLE_LENGTH)

        etMemoryTitle?.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                // Uses the trimmed length, so "  ab " counts as 2 and whitespace-only text counts
                // as 0, which disables save. MAX_TITLE_LENGTH is only displayed here, not
                // enforced.
                val length = s?.let { TextUtils.getTrimmedLength(it) } ?: 0
                val enableSaveButton = length > 0
                tvSaveConfirm?.isEnabled = enableSaveButton
                if (enableSaveButton) {
                    tvSaveConfirm?.alpha = 1F
                } else {
                    tvSaveConfirm?.alpha = 0.6F
                }
                tvMemoryTitleCount?.text = getString(
                    R.string.vc_chat_memory_title_count_format,
                    length,
                    MAX_TITLE_LENGTH
                )
            }
        })


        // A tap on the background hides the keyboard opened by the title field.
        flSaveMemoryRootView?.setOnClickListener {
            YWCommonUtil.hideSoftInput(etMemoryTitle?.windowToken, context)
            EventTrackAgent.onViewClicked(it)
        }

        ivCloseDialog?.setOnClickListener {
            dismiss()
            EventTrackAgent.onViewClicked(it)
        }

        // Also fires when onViewCreated changes the checked state in code, so those changes log
        // and report a click event too.
        switchPublic?.setOnCheckedChangeListener { buttonView, isChecked ->
            memoryPublic = isChecked
            Logger.i(TAG, "memoryPublic = $memoryPublic")
            EventTrackAgent.onViewClicked(buttonView)
        }

        tvSaveConfirm?.setOnClickListener {
            saveMemory()
            EventTrackAgent.onViewClicked(it)
        }

        Logger.i(TAG, "按钮埋点")
        // The x5 value is read when stats are collected, so it reflects the bean loaded later in
        // onViewCreated; x2 "3" marks the button, unlike the page's "1".
        StatisticsBinder.bind(tvSaveConfirm, object : IStatistical {
            override fun collect(set: DataSet?) {
                set?.put2("pdid", "ai_memory_create_page")
                set?.put2("dt", "button")
                set?.put2("did", "save")
                set?.put2("x2", "3")
                set?.put2("x5", saveMemoryBean?.getX5String())
            }
        })
    }


    /**
     * Missing bean fields fall back to an empty room id and an empty list. Each tap sends a new
     * request and observes its returned LiveData with this fragment as owner.
     */
    private fun saveMemory() {
        val title = etMemoryTitle?.text?.trim()?.toString() ?: ""
        val imRoomId = saveMemoryBean?.imRoomId ?: ""
        val isPublic = if (memoryPublic) 1 else 0
        val records = saveMemoryBean?.messages ?: arrayListOf()

        val params = UploadMemoryBean(title, imRoomId, isPublic, records)
        vm?.saveMemory(params)?.observe(this, observer)
    }

    /**
     * Page-level exposure data, sharing pdid and x5 with the save-button binding.
     */
    override fun collect(set: DataSet?) {
        super.collect(set)
        set?.put2("pdid", "ai_memory_create_page")
        set?.put2("x2", "1")
        set?.put2("x5", saveMemoryBean?.getX5String())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed argument becomes null here.
        saveMemoryBean = arguments?.getSerializable(SAVE_MEMORY_BEAN) as? SaveMemoryBean
        // Dismisses before vm and observer are created, so nothing further is set up for an empty
        // selection.
        if (saveMemoryBean == null || YWCollectionUtil.isEmpty(saveMemoryBean?.messages)) {
            //没数据
            dismiss()
            return
        }
        authority = saveMemoryBean?.authority ?: 0
        if (authority == 0) {
            memoryPublic = false
            clSwitchPublicLayout?.visibility = View.GONE
        } else {
            clSwitchPublicLayout?.visibility = View.VISIBLE
            memoryPublic = true
        }
        // Syncs the switch with the authority decision; a state change here triggers the listener.
        switchPublic?.isChecked = memoryPublic

        //设置一下整个合理的高度
        val params = rootView?.layoutParams as FrameLayout.LayoutParams
        // For example, a 2400px screen at density 3 gets 2400 − 144 = 2256px, leaving a 48dp gap
        // above the sheet.
        params.height = YWDeviceUtil.getScreenHeight() - YWCommonUtil.dp2px(48f)
        rootView?.layoutParams = params

        // Scoped to this fragment, so the view model lives as long as the dialog does.
        vm = ViewModelProvider(this).get(SaveMemoryViewModel::class.java)

        observer = Observer { result ->
            if (result.code == 0) {
                // Success posts true under the chat-exit-message-select key before the dialog
                // closes.
                LiveDataBus.getInstance().with(
                    "virtual_character:chat_exit_message_select_event",
                    Boolean::class.java
                ).postValue(true)
                ReaderToast.makeTextWithDuration(context, "保存成功", Toast.LENGTH_SHORT).show()
                dismiss()
            } else {
                // Failure keeps the dialog open so the user can retry with the same input.
                ReaderToast.makeTextWithDuration(context, result.msg, Toast.LENGTH_SHORT).show()
            }
        }

        chatMemoryPreviewView?.setData(saveMemoryBean)
        // Runs after the authority step and overrides it: a deleted character forces private and
        // locks the switch.
        if (saveMemoryBean?.hasDeletedCharacter() == true) {
            Logger.i(
                TAG,
                "has deleted character, disable switch button.",
                true
            )
            memoryPublic = false
            switchPublic?.isChecked = memoryPublic
            switchPublic?.isEnabled = false
        }
    }

    companion object {

        private const val TAG = "XxSaveChatMemoryDialogF"

        private const val SAVE_MEMORY_BEAN = "save_memory_bean"

        /**
         * Used only in the counter text.
         */
        private const val MAX_TITLE_LENGTH = 16

        @JvmStatic
        fun newInstance(bean: SaveMemoryBean): SaveChatMemoryDialogFragment {
            return create(bean)
        }

        @JvmStatic
        fun create(saveMemoryBean: SaveMemoryBean): SaveChatMemoryDialogFragment {
            val bundle = Bundle().apply {
                putSerializable(SAVE_MEMORY_BEAN, saveMemoryBean)
            }
            return SaveChatMemoryDialogFragment().apply {
                arguments = bundle
            }
        }
    }

}
