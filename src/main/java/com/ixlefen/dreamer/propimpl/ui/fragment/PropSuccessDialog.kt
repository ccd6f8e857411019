/*
 * Shows a centered success dialog with a rotating image, a loaded picture, an info text and an
 * optional purchase badge. The three setters only store values, and onCreate copies those values
 * into the views. Callers must therefore set them before the dialog is first shown, or later
 * changes will not appear.
 */
package com.ixlefen.dreamer.propimpl.ui.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookDialog
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.propimpl.R

class PropSuccessDialog(ctx: Context) : HookDialog(ctx) {

    /**
     * These views are looked up lazily, so findViewById runs after onCreate has called
     * setContentView.
     */
    private val closeView by lazy { findViewById<View>(R.id.vc_use_success_close) }

    private val infoView by lazy { findViewById<TextView>(R.id.vc_use_success_info) }

    private val animView by lazy { findViewById<ImageView>(R.id.vc_use_success_image_anim) }

    private val grantedView by lazy { findViewById<ImageView>(R.id.vc_use_success_image_granted) }

    private val purchaseView by lazy { findViewById<ImageView>(R.id.vc_puchase_success) }

    private var imageUrl: String? = null

    private var infoText: CharSequence? = null

    private var purchaseVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.vc_dialog_prop_use_success)
        // The width is fixed at 300 dp converted to pixels, and the height wraps the content.
        window?.setLayout(YWCommonUtil.dp2px(300F), ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
        infoView.text = this.infoText
        closeView.setOnClickListener {
            dismiss()
            EventTrackAgent.trackView(it)
        }

        // Posting delays the animation start to a later pass of the UI message queue, after this
        // setup finishes.
        animView?.post { startRotateAnimation() }

        YWImageLoader.displayRoundImage(grantedView, this.imageUrl)
        if (purchaseVisible) {
            purchaseView.visibility = View.VISIBLE
        } else {
            purchaseView.visibility = View.GONE
        }
    }

    private fun startRotateAnimation() {
        // This animates to the absolute angle 360, so the view turns once from 0 over 10 000 ms
        // without repeating.
        animView.animate().rotation(360F).setDuration(10000).start()
    }

    /**
     * The URL is stored only and read once in onCreate.
     */
    fun setImageUrl(url: String?) {
        this.imageUrl = url
    }

    fun setInfoText(text: CharSequence?) {
        this.infoText = text
    }

    fun setPurchaseVisible(isPurchase: Boolean) {
        this.purchaseVisible = isPurchase
    }
}
