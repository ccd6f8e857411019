/*
 * Shows a dialog whose title is a description string passed in through the arguments bundle, with
 * a confirm control that closes the dialog and records a view event. The binding is created in
 * onCreateView and then read in onViewCreated, so the click listener and the title text are set
 * only after the layout is inflated.
 */
package com.xx.reader.virtualcharacter.ui.create.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.virtualcharacter.databinding.VcDialogAuditPromptBinding
import com.ixlefen.dreamer.common.ui.dialog.BaseDialogFragment

class AuditPromptDialogFragment : BaseDialogFragment() {

    companion object {
        const val BUNDLE_DESC = "bundle_desc"

        /**
         * The description is stored under BUNDLE_DESC. onViewCreated shows an empty title when the
         * arguments or that key are absent.
         */
        fun newInstance(desc: String): AuditPromptDialogFragment {
            val fragment = AuditPromptDialogFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_DESC, desc)
            fragment.arguments = bundle
            return fragment
        }
    }
    private var binding: VcDialogAuditPromptBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VcDialogAuditPromptBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.confirmTv?.let {
            it.setOnClickListener {
                dismiss()
                EventTrackAgent.trackView(it)
            }
        }

        // 设置描述
        binding?.titleTv?.setText(arguments?.getString(BUNDLE_DESC) ?: "")
    }
}
