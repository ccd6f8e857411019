/*
 * The guide bean travels in the fragment's arguments, which the fragment manager keeps when it
 * re-creates the dialog. The view comes from view binding, and onViewCreated picks the dark or
 * light image according to the current mode, then wires both buttons.
 */
package com.xx.reader.virtualcharacter.ui.transfer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.common.ui.dialog.BaseDialogFragment
import com.xx.reader.api.bean.TransferGuidBean
import com.xx.reader.virtualcharacter.databinding.VcDialogChatRecordTransferBinding

/**
 * The square's guide to moving chat records: its picture comes from the server's popup, confirm opens the
 * transfer page and cancel only closes it.
 */
class ChatRecordTransferGuideDialog : BaseDialogFragment() {

    companion object {
        private const val BUNDLE_GUIDE = "bundle_guide"

        /**
         * This factory is the only place the guide argument is set; a dialog built with the bare
         * constructor has no guide, so its image URL is null.
         */
        fun newInstance(guide: TransferGuidBean): ChatRecordTransferGuideDialog {
            val fragment = ChatRecordTransferGuideDialog()
            fragment.arguments = Bundle().apply { putSerializable(BUNDLE_GUIDE, guide) }
            return fragment
        }
    }

    /**
     * Set in onCreateView; the ?. calls below skip their work while it is null.
     */
    private var binding: VcDialogChatRecordTransferBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VcDialogChatRecordTransferBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An absent argument, or one of another type, gives null and so no image URL.
        val guide = arguments?.getSerializable(BUNDLE_GUIDE) as? TransferGuidBean
        val img = if (DarkModeManager.isDarkMode()) guide?.darkImg else guide?.img
        binding?.topIv?.let { YWImageLoader.displayImageSized(it, img) }
        binding?.cancelTv?.setOnClickListener { dismiss() }
        // The transfer page is started from the hosting activity before the dialog closes; with no
        // activity attached, start does nothing.
        binding?.confirmTv?.setOnClickListener {
            ChatTransferActivity.start(activity)
            dismiss()
        }
    }
}
