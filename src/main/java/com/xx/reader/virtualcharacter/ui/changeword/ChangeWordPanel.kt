/*
 * A bottom-anchored dialog lets the user write a replacement line for a role's message and submit
 * it through IVirtualCharacterApi.changeWord. The caller fills the public fields before showing
 * it. onCreateView sizes the window, inflates the binding and runs initView, which wires the
 * listeners, prefills the editor from the selected choice and then resets the shared choices list.
 * On publish, a new Choice is put first in a copy of choices and sent. Success dismisses the panel
 * and forwards to changeWordCallback; failure shows the message as a toast.
 */
package com.xx.reader.virtualcharacter.ui.changeword

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.ixlefen.baseutil.YWNetUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookDialogFragment
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.api.IChangeWordCallback
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi
import com.xx.reader.virtualcharacter.bean.Choice
import com.xx.reader.virtualcharacter.databinding.VcChangeWordReplyLayoutBinding
import com.ixlefen.baseutil.CommentUtils
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.widget.ReaderToast

class ChangeWordPanel : HookDialogFragment() {
    companion object {
        private const val TAG = "ChangeWordPanel"
        /**
         * Limit on CommentUtils.countCharUnits of the text; the counter and toast strings repeat
         * 200 as literals, so changing this alone leaves them stale.
         */
        private const val MAX_WORD_COUNT = 200
    }

    /**
     * These request fields are passed unchanged to changeWord and must be set before the dialog is
     * shown.
     */
    var roomId: String? = null

    var msgSeq: Long? = null

    var isPrologue: Boolean? = null

    var characterId: Long? = null

    var msgTime: Long? = null

    var random: Long? = null

    var msLastThreeNum: Int? = null

    /**
     * initView mutates this list in place, clearing every selection and removing msgType 1
     * entries; while it is null, publish only records the click.
     */
    var choices: MutableList<Choice>? = null

    var roleName: String? = null

    /**
     * Called only on success, after the panel has been dismissed.
     */
    var changeWordCallback: IChangeWordCallback? = null

    /**
     * Assigned in onCreateView, so it is null before then and every access uses safe calls.
     */
    private var binding: VcChangeWordReplyLayoutBinding? = null

    private fun exit() {
        dismissAllowingStateLoss()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun initView() {
        binding?.apply {
            tvChangeWordReplyTitle.text = "为“$roleName”换一句话"
            changeWordReplyDivider.setBackgroundColor(
                YWResUtil.getColor(context, R.color.neutral_border_transparent)
            )
            ivDown.setOnClickListener {
                dismiss()
                EventTrackAgent.onViewClicked(it)
            }


        }
        // The key action is not checked. Returning false leaves the event to the dialog's default
        // handling after the keyboard is hidden and the panel dismissed.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideSoftInput()
                exit()
            }
            false
        }

        binding?.tvPublish?.setOnClickListener {
            // The publish button is disabled while the trimmed text is empty, so editStr is
            // normally non-blank here.
            val editStr = binding?.replyEditText?.text.toString().trim()
            // Each early return still records the click, as the final line does for the normal
            // path.
            if (!YWNetUtil.isNetworkAvailable(context)) {
                showToast(this@ChangeWordPanel, "网络异常，请稍后再试")
                EventTrackAgent.onViewClicked(it)
                return@setOnClickListener
            }
            if (choices == null) {
                EventTrackAgent.onViewClicked(it)
                return@setOnClickListener
            }
            // Guards against a click arriving after the fragment was detached, when context and
            // activity are gone.
            if (isAdded) {
                val newChoice = Choice()
                newChoice.msg = editStr
                newChoice.selected = true
                newChoice.msgType = 1
                // A copy is built so the request does not change choices; for choices [A, B] the
                // request gets [new, A, B].
                val newChoices = mutableListOf<Choice>()
                newChoices.addAll(choices!!)
                newChoices.add(0, newChoice)
                YWRouter.getService(IVirtualCharacterApi::class.java).changeWord(
                    roomId,
                    msgSeq,
                    isPrologue,
                    characterId,
                    msgTime,
                    random,
                    msLastThreeNum,
                    newChoices,
                    object : IChangeWordCallback {
                        // The callback may run off the main thread, so the toast is posted to the
                        // UI thread; removing index 0 only touches the copy, and choices keeps its
                        // contents.
                        override fun onFailed(code: Int, msg: String) {
                            activity?.runOnUiThread {
                                showToast(this@ChangeWordPanel, msg)
                            }
                            if (newChoices.isNotEmpty()) {
                                newChoices.removeAt(0)
                            }
                        }

                        override fun onSuccess() {
                            activity?.runOnUiThread {
                                onChangeWordSuccess(this@ChangeWordPanel)
                            }
                        }

                    }
                )
            }
            EventTrackAgent.onViewClicked(it)
        }

        // The 200 ms delay gives the dialog window time to attach before focus is requested and
        // the keyboard opened.
        binding?.replyEditText?.postDelayed({
            showSoftInput()
        }, 200)

        binding?.replyEditText?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Trimmed before any truncation below; it only decides whether publish is
                    // enabled.
                    var trimmedReply = binding?.replyEditText?.text.toString().trim()

                    val len = CommentUtils.countCharUnits(
                        binding?.replyEditText?.text.toString()
                    )
                    // When over the limit, the Editable and the limit go to
                    // CommentUtils.deleteLeadingChars, and the cursor is moved to the end of the
                    // resulting text. Editing s here can re-enter this watcher.
                    if (len > MAX_WORD_COUNT) {
                        showToast(this@ChangeWordPanel, "最多200字")
                        CommentUtils.deleteLeadingChars(s, MAX_WORD_COUNT)
                        s?.apply {
                            binding?.replyEditText?.setSelection(length)
                        }
                    }
                    // Recounted after truncation, so the counter shows the stored length, e.g.
                    // "57/200".
                    val inputLen = CommentUtils.countCharUnits(s.toString())
                    binding?.tvTextSize?.text = "$inputLen/200"

                    // Publish is enabled with the neutral_100 color only for non-blank text,
                    // otherwise disabled with neutral_80; isAdded keeps the context valid for the
                    // color lookup.
                    if (trimmedReply.isNotEmpty()) {
                        if (isAdded) {
                            binding?.tvPublish?.setTextColor(
                                YWResUtil.getColor(context, R.color.palette_neutral_100)
                            )
                            binding?.tvPublish?.isEnabled = true
                        }
                    } else if (isAdded) {
                        binding?.tvPublish?.setTextColor(
                            YWResUtil.getColor(context, R.color.palette_neutral_80)
                        )
                        binding?.tvPublish?.isEnabled = false
                    }
                }
            }
        )

        // For a selected choice whose msgType is not 0, the original-answer label is hidden and
        // its msg is loaded into the editor with the cursor at the end. setText fires the watcher,
        // which enables publish. A msgType 0 choice fills the label instead. If several are
        // selected, each is applied in order.
        choices?.apply {
            for (it in this) {
                if (it.selected == true) {
                    if (it.msgType == null || it.msgType != 0) {
                        binding?.tvChangeWordReplyAnswer?.visibility = View.GONE
                        val msg = it.msg ?: ""
                        binding?.replyEditText?.setText(msg)
                        binding?.replyEditText?.setSelection(msg.length)
                    } else {
                        binding?.tvChangeWordReplyAnswer?.text = "原回答：${it.msg}"
                    }
                }
            }

            // Clear the selection and drop choices previously written by the user
            val iterator = choices!!.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                it.selected = false
                if (it.msgType != null && it.msgType == 1) {
                    iterator.remove()
                }
            }
        }
    }

    private fun showToast(panel: ChangeWordPanel, msg: String,) {
        ReaderToast.makeTextWithDuration(panel.context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Dismisses first, then notifies the external callback.
     */
    private fun onChangeWordSuccess(panel: ChangeWordPanel, ) {
        Logger.i(TAG, "changeWord success")
        panel.dismissAllowingStateLoss()
        panel.changeWordCallback?.onSuccess()
    }

    private fun showSoftInput() {
        binding?.replyEditText?.requestFocus()
        YWCommonUtil.showSoftInput(binding?.replyEditText, context)
    }

    /**
     * Called on back key and from onDismiss; uses the editor's window token, which needs the view
     * to be attached.
     */
    fun hideSoftInput() {
        YWCommonUtil.hideSoftInput(binding?.replyEditText?.windowToken, context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window setup happens before inflation: no title, transparent background, full width,
        // content height, pinned to the bottom center.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        dialog?.window?.setAttributes(dialog?.window?.attributes)

        binding = VcChangeWordReplyLayoutBinding.inflate(inflater, container, false)
        initView()
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is hidden before the base dismissal runs, while the editor's window token
        // is still valid.
        hideSoftInput()
        super.onDismiss(dialog)
    }
}
