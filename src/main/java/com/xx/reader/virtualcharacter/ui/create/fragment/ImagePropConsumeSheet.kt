/*
 * Shows a bottom sheet that asks the user to confirm using an image prop. It displays the prop's
 * logo and how many of that kind the user already owns. newInstance stores the ImageProp as a
 * Serializable argument, and createView inflates the binding. onViewCreated then hides the sheet
 * header, fills the views and wires both buttons. Confirm runs confirmInvoke and then dismisses,
 * while cancel only dismisses; both taps are tracked.
 */
package com.xx.reader.virtualcharacter.ui.create.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.virtualcharacter.databinding.VcDialogImagePropConsumeBinding
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageProp
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet

class ImagePropConsumeSheet : AbstractBottomSheet() {

    companion object {
        private const val BUNDLE_IMAGE_PROP = "bundle_image_prop"
        const val TAG = "ImagePropConsumeSheet"

        fun newInstance(imageProp: ImageProp): ImagePropConsumeSheet {
            return ImagePropConsumeSheet().apply {
                arguments = Bundle().apply {
                    putSerializable(BUNDLE_IMAGE_PROP, imageProp)
                }
            }
        }
    }

    var confirmInvoke: (() -> Unit)? = null
    private var binding: VcDialogImagePropConsumeBinding? = null

    override fun createView(parentView: FrameLayout): View? {
        binding = VcDialogImagePropConsumeBinding.inflate(LayoutInflater.from(parentView.context))
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headGroupVisible(false)
        headDividerVisible(false)
        // The safe cast yields null when the argument is missing or of another type. In that case
        // Glide gets a null logo and the count falls back to 0.
        val imageProp = arguments?.getSerializable(BUNDLE_IMAGE_PROP) as? ImageProp
        binding?.logoIv?.let {
            Glide.with(requireContext())
                .load(imageProp?.logo)
                .into(it)
        }
        // A prop with sameKindNum 3 shows the label followed by 3. A null prop or a null count
        // shows 0.
        binding?.descTv?.text = "已拥有：${imageProp?.sameKindNum ?: 0}"
        binding?.cancelTv?.setOnClickListener {
            // dismissAllowingStateLoss does not throw if the tap arrives after the host has saved
            // its state.
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }
        binding?.confirmTv?.setOnClickListener {
            // The callback fires before dismissal, so the caller's action runs even though the
            // sheet closes right after.
            confirmInvoke?.invoke()
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }
    }
}
