/*
 * Shows a bottom-anchored confirmation dialog that previews a story before it is created and tells
 * the caller when the user agrees. `newInstance` packs a `CreatePreviewInfo` into the arguments.
 * `onCreateView` inflates the binding, and `onViewCreated` then calls `initView`, which wires both
 * buttons, fills the title and subtitle and builds one row per display entry. After that,
 * `adapterMaxHeight` caps the scroll area. Tapping confirm calls `mConfirmInvoke` with true and
 * dismisses, while tapping cancel only dismisses.
 */
package com.ixlefen.dreamer.ugc.impl.story.create.dialog

import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.qq.reader.statistics.hook.view.HookTextView
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.component.imageloader.util.dpToPx
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.common.ui.dialog.BaseDialogFragment
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.ugc.impl.databinding.UgcDialogStoryCreateConfirmBinding
import com.ixlefen.dreamer.ugc.impl.story.CreatePreviewInfo
import kotlin.math.min

class StoryCreateConfirmDialog : BaseDialogFragment(), View.OnClickListener {

    private var binding: UgcDialogStoryCreateConfirmBinding? = null
    /**
     * Only ever invoked with true, from the confirm button, so a cancel is seen by the caller as
     * no call at all. It is not put in the arguments, so the caller must assign it after
     * `newInstance`.
     */
    var mConfirmInvoke: ((Boolean) -> Unit)? = null

    companion object {
        const val TAG = "StoryCreateConfirmDialog"
        const val BUNDLE_PREVIEW_INFO = "bundle_preview_info"

        /**
         * The preview travels as a Parcelable under `BUNDLE_PREVIEW_INFO` and is read back in
         * `initView` once the view exists.
         */
        fun newInstance(previewInfo: CreatePreviewInfo): StoryCreateConfirmDialog {
            return StoryCreateConfirmDialog().apply {
                val bundle = Bundle()
                bundle.putParcelable(BUNDLE_PREVIEW_INFO, previewInfo)
                arguments = bundle
            }
        }
    }

    override fun collect(eventState: DataSet?) {
    }

    /**
     * Runs at construction, so the bottom gravity and sheet animation are set before the dialog is
     * shown.
     */
    init {
        setGravity(Gravity.BOTTOM)
        setWindowAnimStyleRes(R.style.Animation_Design_BottomSheetDialog)
    }

    /**
     * Caps the scroll area at 304dp once it has been laid out.
     */
    private fun adapterMaxHeight() {
        binding?.svContent?.let { listView ->
            listView.post {
                binding?.svContent?.let { listView ->
                    val layoutParams = listView.layoutParams
                    val listViewHeight = listView.height
                    // Example: at density 2.0 the cap is 608px, so a measured 500px stays 500,
                    // while a measured 900px becomes 608.
                    val maxHeight = min(
                        listViewHeight,
                        304.dpToPx(requireContext())
                    )
                    Logger.i(
                        TAG,
                        "listViewHeight = $listViewHeight, maxHeight = $maxHeight"
                    )
                    // This replaces the layout's height with a fixed pixel value, so content
                    // taller than the cap has to scroll inside `svContent`.
                    layoutParams?.height = maxHeight
                    listView.layoutParams = layoutParams
                }
            }
        }
    }

    private fun initContentView(info: CreatePreviewInfo) {

        // With no context (fragment not attached) no rows are built.
        if (context == null) {
            return
        }

        // Clearing first keeps repeated calls from stacking duplicate rows.
        binding?.llContent?.removeAllViews()

        // A null `displayList` leaves the container empty. Each entry becomes a horizontal row
        // with a 64dp-wide label column followed by its content.
        info.displayList?.forEach { display ->
            val displayLayout = HookLinearLayout(context)
            displayLayout.orientation = LinearLayout.HORIZONTAL
            val titleTextView = HookTextView(context).apply {
                // Dark mode switches both the label and the content to their dark variants.
                text = if (DarkModeManager.isDarkMode()) display.darkName else display.name
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(R.color.neutral_content_medium_p48.getColorCompat(context))
            }
            displayLayout.addView(
                titleTextView,
                LinearLayout.LayoutParams(64.dpToPx(titleTextView.context), ViewGroup.LayoutParams.WRAP_CONTENT)
            )

            val contextTextView = HookTextView(context).apply {
                val content = if (DarkModeManager.isDarkMode()) display.darkContent else display.content
                // Content is parsed as HTML, so markup in it renders as styled text instead of
                // showing literally.
                text = Html.fromHtml(content)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(R.color.neutral_content.getColorCompat(context))
            }
            displayLayout.addView(
                contextTextView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Every row, including the first, gets an 8dp top margin.
                topMargin = 8.dpToPx(requireContext())
            }
            binding?.llContent?.addView(displayLayout, layoutParams)
        }
    }

    private fun initView() {

        binding?.run {
            binding?.tvCancel?.let { cancel ->
                cancel.setOnClickListener(this@StoryCreateConfirmDialog)
            }
        }

        binding?.run {
            binding?.tvConfirm?.let { confirm ->
                confirm.setOnClickListener(this@StoryCreateConfirmDialog)
            }
        }

        // If the arguments or the preview are missing, the title, subtitle and rows keep their
        // layout defaults and no height cap is applied.
        arguments?.run {
            val previewInfo = getParcelable<CreatePreviewInfo>(BUNDLE_PREVIEW_INFO) ?: return@run
            binding?.tvTitle?.text = previewInfo.title
            binding?.tvSubtitle?.text = previewInfo.subtitle

            initContentView(previewInfo)
            adapterMaxHeight()
        }
    }

    override fun onClick(v: View?) {
        // Clicks from any other view skip both branches and are only tracked.
        if (v == binding?.tvCancel) {
            dismiss()
        } else if (v == binding?.tvConfirm) {
            mConfirmInvoke?.invoke(true)
            dismiss()
        }

        // Tracking happens after `dismiss` has been called, for both buttons.
        EventTrackAgent.trackView(v)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UgcDialogStoryCreateConfirmBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
