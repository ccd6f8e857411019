/*
 * Shows a bottom sheet holding a single tip image taken from a `StoryInterface.Hint`, with a close
 * button. `create` serializes the whole Hint into the arguments. `onViewCreated` then hides the
 * sheet header, binds the views, reads the Hint back and loads the day or dark image. If no Hint
 * can be read, the sheet dismisses itself.
 */
package com.ixlefen.dreamer.ugc.impl.story.create.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.data.DataSet
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.ugc.impl.story.StoryInterface

class StoryTipFragment : AbstractBottomSheet() {

    private var ivStoryTip: ImageView? = null

    private var ivCloseDialog: ImageView? = null

    private var hint: StoryInterface.Hint? = null

    private var rootView: View? = null

    companion object {
        private const val PIC_URL = "pic_url"

        @JvmStatic
        fun newInstance(hint: StoryInterface.Hint): StoryTipFragment {
            // Identical to `create`; both build the fragment the same way.
            return create(hint)
        }

        @JvmStatic
        fun create(hint: StoryInterface.Hint): StoryTipFragment {
            val args = Bundle()
            // The entire Hint object is stored under the `PIC_URL` key, not just a URL.
            args.putSerializable(PIC_URL, hint)
            val fragment = StoryTipFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun initViews(view: View?) {
        if (view == null) {
            return
        }
        this.ivCloseDialog = view.findViewById(R.id.iv_right_close)
        ivStoryTip = view.findViewById(R.id.iv_story_tip)
        // Closing dismisses the sheet first, then records the click.
        ivCloseDialog?.setOnClickListener {
            dismiss()
            EventTrackAgent.trackView(it)
        }
    }

    override fun collect(eventState: DataSet?) {
        super.collect(eventState)
    }

    override fun createView(parentView: FrameLayout): View? {
        return View.inflate(context, R.layout.ugc_frag_story_tip, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the sheet's header group, so the close button in this layout is the way out.
        headGroupVisible(false)
        initViews(view)

        // Missing arguments, or a value under `PIC_URL` that is not a Hint, both yield null here.
        hint = if (arguments == null) null else arguments?.getSerializable(PIC_URL) as? StoryInterface.Hint
        // Dismissing and returning early keeps the `!!` uses below from throwing.
        if (hint == null) {
            dismiss()
            return
        }

        // Dark mode loads `picDarkUrl`; otherwise `picUrl` is shown.
        if (DarkModeManager.isDarkMode()) {
            YWImageLoader.displayImageSized(ivStoryTip, hint!!.picDarkUrl)
        } else {
            YWImageLoader.displayImageSized(ivStoryTip, hint!!.picUrl)
        }
    }
}
