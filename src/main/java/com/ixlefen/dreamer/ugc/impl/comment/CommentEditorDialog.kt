/*
 * Shows a bottom-anchored comment editor with a live character counter and a length cap.
 * newInstance stores the limit and an optional draft in arguments. onViewCreated reads them into
 * maxCount and defaultText before initView, which needs them to set the counter, fill in the draft
 * and install the length filter. Publishing passes the trimmed text to the callback given to
 * setPublishCallback. Dismissing passes any non-empty, untrimmed text to draftCallback. Both
 * callbacks are plain fields, so they are not kept in arguments.
 */
package com.ixlefen.dreamer.ugc.impl.comment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookDialogFragment
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.dreamer.baseutil.TextWatcherImpl
import com.ixlefen.dreamer.common.listener.INoDoubleOnClickListener
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.ugc.impl.R

class CommentEditorDialog : HookDialogFragment() {

    companion object {
        const val TAG = "CommentEditorDialog"
        const val BUNDLE_KEY_MAX_CHAR_LIMIT = "bundle_key_max_char_limit"
        const val BUNDLE_KEY_DEFAULT_TEXT = "bundle_key_default_text"

        fun newInstance(maxCharacter: Int = 200, draft: String? = null): CommentEditorDialog {
            val args = Bundle()
            args.putInt(BUNDLE_KEY_MAX_CHAR_LIMIT, maxCharacter)
            args.putString(BUNDLE_KEY_DEFAULT_TEXT, draft)
            val fragment = CommentEditorDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var tvCommentInput: EditText? = null
    private var tvCharLimit: TextView? = null
    private var tvCommentPublish: TextView? = null
    /**
     * The default of 200 is replaced from arguments in onViewCreated before initView reads it.
     */
    private var maxCount = 200
    private var defaultText: String? = null

    var draftCallback: ((String) -> Unit)? = null

    private var callback: ((String) -> Unit)? = null

    fun setPublishCallback(callback: ((String) -> Unit)?) {
        this.callback = callback
    }

    private fun initView(dialogView: View) {
        tvCommentInput = dialogView.findViewById(R.id.vc_create_comment_input_view)
        tvCharLimit = dialogView.findViewById(R.id.vc_create_comment_char_limit)
        tvCommentPublish = dialogView.findViewById(R.id.vc_create_comment_publish)
        // With a draft the counter shows the draft length and the cursor moves to the end. For
        // example, "hello" with a limit of 200 shows "5/200".
        tvCharLimit?.text = "0/$maxCount"
        if (!defaultText.isNullOrEmpty()) {
            tvCommentInput?.setText(defaultText)
            val length = defaultText?.length ?: 0
            tvCommentInput?.setSelection(length)
            tvCharLimit?.text = "${length}/$maxCount"
        }
        tvCommentPublish?.setOnClickListener(object : INoDoubleOnClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Only trimmed text is checked and published, so whitespace-only input does
                // nothing. Publishing does not dismiss the dialog.
                val commentContent = tvCommentInput?.text.toString().trim()
                if (TextUtils.isEmpty(commentContent)) {
                    return
                }
                // The length filter is installed only after the draft text is set, so a draft
                // longer than maxCount can still reach this point. Such text is refused with a
                // toast instead of being published.
                if (commentContent.length > maxCount) {
                    ReaderToast.makeTextWithDuration(context,"超出最大字数限制",Toast.LENGTH_SHORT).show()
                    return
                }
                callback?.invoke(commentContent)
            }
        })
        observeEditor()
        // Focus and the soft keyboard are requested 100 ms later from the view's message queue,
        // not during initView.
        tvCommentInput?.postDelayed({
            tvCommentInput?.requestFocus()
            YWCommonUtil.showSoftInput(tvCommentInput, context)
        },100)
    }

    private fun observeEditor() {
        tvCommentInput?.addTextChangedListener(object : TextWatcherImpl(){
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                val length = s.length
                // The counter shows raw length, including spaces that are trimmed away on publish.
                tvCharLimit?.text = "$length/$maxCount"
            }
        })
        // The filter stops typing or pasting past maxCount, but it does not shorten text that was
        // already in the field.
        tvCommentInput?.filters = arrayOf(InputFilter.LengthFilter(maxCount))
    }

    override fun collect(dataSet: DataSet?) {
        super.collect(dataSet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window setup here makes the dialog a full-width sheet at the bottom of the screen,
        // with a transparent background so only the layout's own background shows.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.decorView?.setBackgroundColor(0)
        val layoutParams = dialog?.window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        dialog?.window?.attributes = layoutParams
        return inflater.inflate(R.layout.ugc_fragment_create_comment, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        val inputContent = tvCommentInput?.text?.toString() ?: ""
        if (inputContent.isNotEmpty()) {
            // The draft is cut to maxCount rather than trimmed. For example, 205 characters with a
            // limit of 200 keeps the first 200.
            val legalContent = if (inputContent.length > maxCount) {
                inputContent.substring(0, maxCount)
            } else {
                inputContent
            }
            // Empty input skips the callback, so the caller gets no signal that the field was
            // cleared.
            draftCallback?.invoke(legalContent)
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the limit falls back to 200 and the default text to null.
        maxCount = arguments?.getInt(BUNDLE_KEY_MAX_CHAR_LIMIT, 200) ?: 200
        defaultText = arguments?.getString(BUNDLE_KEY_DEFAULT_TEXT, null)
        initView(view)
    }

}
