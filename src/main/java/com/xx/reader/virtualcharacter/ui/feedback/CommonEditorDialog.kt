/*
 * Shows a full-width text-input panel at the bottom of the screen. Its limit, prefilled text, hint
 * and confirm label come in through the argument Bundle built by newInstance, and initView reads
 * them back once the view exists. A text watcher keeps a "count/limit" label current and colors
 * the count when the trimmed text goes over the limit. Tapping the confirm view passes the trimmed
 * text to the callback from setPublishCallback unless it is too long; the dialog never dismisses
 * itself there. Every dismiss hands the current text, cut to the limit, to draftCallback.
 */
package com.xx.reader.virtualcharacter.ui.feedback

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookDialogFragment
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.YWSoftInputUtils
import com.ixlefen.baseutil.ext.setTextAndMoveCursorToEnd
import com.ixlefen.dreamer.baseutil.TextWatcherImpl
import com.ixlefen.dreamer.common.listener.INoDoubleOnClickListener
import com.ixlefen.dreamer.common.ui.widget.LimitedEditText
import com.ixlefen.dreamer.common.ui.widget.ReaderToast

class CommonEditorDialog : HookDialogFragment() {

    private var tvCommentInput: LimitedEditText? = null

    private var tvCharLimit: TextView? = null

    private var tvCommentPublish: TextView? = null
    /**
     * Receives the trimmed input on confirm; it must be set through setPublishCallback before the
     * user taps, or the tap does nothing.
     */
    private var callback:((String)->Unit)? = null
    /**
     * Called from onDismiss on every dismissal, whether or not the text was published.
     */
    var draftCallback:((String)->Unit)? = null

    /**
     * Starts at 200 and is replaced from the arguments in initView, so the label and checks use
     * the argument value only after the view is created.
     */
    private var maxCount = 200

    companion object {
        const val TAG = "CommentEditorDialog"
        const val BUNDLE_KEY_MAX_CHAR_LIMIT = "bundle_key_max_char_limit"
        const val BUNDLE_KEY_DEFAULT_TEXT = "bundle_key_default_text"
        const val BUNDLE_KEY_DEFAULT_HINT = "bundle_key_default_hint"
        const val BUNDLE_KEY_CONFIRM_TEXT = "bundle_key_confirm_text"
        /**
         * Null strings are stored as they are; initView then keeps the layout's own hint and
         * confirm label and leaves the input empty.
         */
        fun newInstance(maxCharLimit: Int, defaultText: String?, defaultHint: String?, confirmText: String?): CommonEditorDialog {
            val instance = CommonEditorDialog()
            val bundle = Bundle()
            bundle.putInt(BUNDLE_KEY_MAX_CHAR_LIMIT, maxCharLimit)
            bundle.putString(BUNDLE_KEY_DEFAULT_TEXT, defaultText)
            bundle.putString(BUNDLE_KEY_DEFAULT_HINT, defaultHint)
            bundle.putString(BUNDLE_KEY_CONFIRM_TEXT, confirmText)
            instance.arguments = bundle
            return instance
        }
    }

    override fun collect(set: DataSet?) {
        super.collect(set)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window and decor background let the inflated layout's own background act
        // as the visible panel.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // Full-width panel anchored to the bottom of the screen
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        dialog?.window?.attributes = params
        return inflater.inflate(R.layout.vc_dialog_common_editor, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Hand the current input back as a draft, cut to maxCount
        var text = tvCommentInput?.text?.toString() ?: ""
        // The untrimmed text is cut, unlike the trimmed text on publish: with a limit of 200, a
        // 250-character input hands back its first 200 characters.
        if (text.isNotEmpty() && text.length > maxCount) {
            text = text.substring(0, maxCount)
        }
        draftCallback?.invoke(text)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view:View){
        tvCommentInput = view.findViewById(R.id.vc_create_comment_input_view)
        tvCharLimit = view.findViewById(R.id.vc_create_comment_char_limit)
        tvCommentPublish = view.findViewById(R.id.vc_create_comment_publish)

        // The default of 200 applies both when the key is absent and when there are no arguments.
        maxCount = arguments?.getInt(BUNDLE_KEY_MAX_CHAR_LIMIT, 200) ?: 200
        val defaultText = arguments?.getString(BUNDLE_KEY_DEFAULT_TEXT, null)
        arguments?.getString(BUNDLE_KEY_DEFAULT_HINT)?.let {
            tvCommentInput?.hint = it
        }
        arguments?.getString(BUNDLE_KEY_CONFIRM_TEXT).run {
            if (this != null) {
                tvCommentPublish?.text = this
            }
        }

        observeEditor()

        // Shows the empty state first; the watcher is already attached, so setting the default
        // text below immediately replaces this with the real count.
        tvCharLimit?.text = "0/$maxCount"

        if (!defaultText.isNullOrEmpty()) {
            tvCommentInput?.setTextAndMoveCursorToEnd(defaultText)
        }

        tvCommentPublish?.setOnClickListener(object : INoDoubleOnClickListener() {
            override fun onNoDoubleClick(view: View?) {
                // Length is measured after trimming, so "  abc  " counts as 3 against the limit.
                val inputContent = tvCommentInput?.text.toString().trim()
                // Too long: shows a short toast and returns without calling the callback, so the
                // dialog stays open.
                if (inputContent.length > maxCount) {
                    ReaderToast.makeTextWithDuration(context, "超出最大字数限制", Toast.LENGTH_SHORT).show()
                    return
                }
                callback?.invoke(inputContent)
            }
        })

        // Focus the input and open the keyboard once the dialog has settled
        tvCommentInput?.postDelayed({
            // Runs after a 400 ms delay; if the dialog is gone by then, the calls act on the
            // detached view.
            tvCommentInput?.requestFocus()
            YWSoftInputUtils.showSoftInput(tvCommentInput?.context, tvCommentInput, 0)
        }, 400)
    }

    private fun observeEditor() {
        tvCommentInput?.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(editable: Editable?) {
                editable?.toString()?.also { srcContent ->
                    val content = srcContent.trim()
                    // Leading and trailing spaces are not counted, matching the publish check.
                    val hint = "${content.length}/$maxCount"
                    // Over the limit: color only the current count
                    if (content.length > maxCount) {
                        val color = YWResUtil.getColor(context, R.color.negative_content)
                        tvCharLimit?.let {
                            val span = SpannableString(hint)
                            // The span covers only the digits of the count: for 205 characters
                            // with a limit of 200, the text is "205/200" and the span covers
                            // indices 0 to 3, the "205".
                            span.setSpan(ForegroundColorSpan(color), 0, content.length.toString().length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                            it.text = span
                        }
                    } else {
                        val color = YWResUtil.getColor(context, R.color.disabled_content)
                        // Resets the color and replaces the spanned text with plain text, so
                        // returning under the limit drops the highlight.
                        tvCharLimit?.setTextColor(color)
                        tvCharLimit?.text = hint
                    }

                }
            }
        })
    }

    fun setPublishCallback(callback: ((String) -> Unit)?) {
        this.callback = callback
    }

}
