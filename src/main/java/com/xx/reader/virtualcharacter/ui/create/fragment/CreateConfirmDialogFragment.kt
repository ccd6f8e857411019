/*
 * Shows a dialog anchored to the bottom of the screen that summarises a character preview and asks
 * the user to confirm it or go back and change it. newInstance puts the PreviewInfo and an edit
 * flag into the fragment arguments. onCreateView inflates the binding, and onViewCreated then
 * calls initView to fill the texts and show or hide the optional sections. After that it binds the
 * statistics tags to both buttons. A confirm tap runs mConfirmInvoke(true) and dismisses the
 * dialog. The change button only dismisses, and collect reports the page id from the flag that
 * initView stored.
 */
package com.xx.reader.virtualcharacter.ui.create.fragment

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.databinding.VcDialogCreateConfirmBinding
import com.xx.reader.virtualcharacter.ui.create.model.bean.PreviewInfo
import com.ixlefen.dreamer.common.ui.dialog.BaseDialogFragment

class CreateConfirmDialogFragment : BaseDialogFragment(), View.OnClickListener {

    companion object {
        const val BUNDLE_PREVIEW_INFO = "bundle_preview_info"
        const val BUNDLE_COME_FROM_EDIT = "bundle_come_from_edit"

        /**
         * Values go into the arguments Bundle rather than fields, so they survive when the
         * fragment is recreated; this is why PreviewInfo must be Parcelable.
         */
        fun newInstance(previewInfo: PreviewInfo, comeFromEdit: Boolean): CreateConfirmDialogFragment {
            return CreateConfirmDialogFragment().apply {
                val bundle = Bundle().apply {
                    putParcelable(BUNDLE_PREVIEW_INFO, previewInfo)
                    putBoolean(BUNDLE_COME_FROM_EDIT, comeFromEdit)
                }
                arguments = bundle
            }
        }
    }

    private var binding: VcDialogCreateConfirmBinding? = null
    /**
     * This is a plain in-memory callback set by the caller, so it is null after recreation. In
     * that case a confirm tap only dismisses.
     */
    var mConfirmInvoke: ((Boolean) -> Unit)? = null
    /**
     * This stays null until initView runs. collect treats null like false and reports the create
     * page.
     */
    private var comeFromEdit: Boolean? = null

    init {
        gravity = Gravity.BOTTOM
        windowAnimStyleRes = R.style.Animation_bottombarAnim
    }

    private fun initView() {
        binding?.changeTv?.setOnClickListener(this)
        binding?.confirmTv?.setOnClickListener(this)
        // 开启文本滚动
        binding?.otherSettingTv?.movementMethod = ScrollingMovementMethod.getInstance()
        arguments?.let {
            // A missing PreviewInfo leaves only this let block, so the layout keeps its default
            // texts. comeFromEdit is still read below.
            val previewInfo = it.getParcelable<PreviewInfo>(BUNDLE_PREVIEW_INFO) ?: return@let
            with(previewInfo) {
                binding?.titleTv?.text = title
                binding?.promptTv?.text = prompt
                // All three optional sections follow the same rule: a null or empty string hides
                // the whole container. For example, identity = "" sets identityLl to GONE.
                // Otherwise the container is shown and the string is rendered as HTML.
                identity?.takeIf { it.isNotEmpty() }
                    ?.let {
                        binding?.identityLl?.visibility = View.VISIBLE
                        binding?.identityTv?.text = Html.fromHtml(it)
                    }
                    ?: run { binding?.identityLl?.visibility = View.GONE }
                otherSetting?.takeIf { it.isNotEmpty() }
                    ?.let {
                        binding?.otherSettingLl?.visibility = View.VISIBLE
                        binding?.otherSettingTv?.text = Html.fromHtml(it)
                    }
                    ?: run { binding?.otherSettingLl?.visibility = View.GONE }
                referCelebrity?.takeIf { it.isNotEmpty() }
                    ?.let {
                        binding?.referCelebrityLl?.visibility = View.VISIBLE
                        binding?.referCelebrityTv?.text = Html.fromHtml(it)
                    }
                    ?: run { binding?.referCelebrityLl?.visibility = View.GONE }
            }
        }
        // getBoolean returns false when the key is missing, so this is null only when there are no
        // arguments at all.
        comeFromEdit = arguments?.getBoolean(BUNDLE_COME_FROM_EDIT)
    }

    override fun collect(set: DataSet?) {
        set?.put2("pdid", if (comeFromEdit == true) "ai_character_edit_page" else "ai_character_create_page")
        set?.put2("x2", "0")
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // 去掉decorView的padding
        window?.decorView?.setPadding(0, 0, 0, 0)
    }

    override fun onClick(v: View?) {
        // The tapped view is compared with the bound buttons. If binding is null, neither branch
        // matches and the tap is only tracked.
        when (v) {
            binding?.changeTv -> dismiss()
            binding?.confirmTv -> {
                // The callback runs before dismiss, so the caller acts while the dialog is still
                // attached.
                mConfirmInvoke?.invoke(true)
                dismiss()
            }
        }
        // This line sits outside the when block, so it tracks every click, including the one that
        // just dismissed the dialog.
        EventTrackAgent.trackView(v)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the dialog framework attaches the returned root itself.
        binding = VcDialogCreateConfirmBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The stat tags are bound after initView, on the views it has already set up.
        StatisticsBinder.bind(binding?.confirmTv, AppStaticButtonStat("content_confirm"))
        StatisticsBinder.bind(binding?.changeTv, AppStaticButtonStat("content_modify"))
    }
}
