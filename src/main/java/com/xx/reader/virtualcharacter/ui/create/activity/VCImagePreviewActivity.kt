/*
 * Shows a single image in a PhotoView and closes on any tap. start() passes the URL as an intent
 * extra and turns off the opening animation. onCreate wires a tap on the container to close the
 * screen, finishes at once if the extra is missing, and otherwise builds a PhotoView, starts
 * loading the image into it and adds it to the container. Overriding finish() turns off the
 * closing animation too, so both directions switch without a transition.
 */
package com.xx.reader.virtualcharacter.ui.create.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.view.PhotoView
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.virtualcharacter.databinding.VcActivityAiImagePreviewBinding
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.imageloader.strategy.OnImageListener
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity

/**
 * 图片预览
 */
class VCImagePreviewActivity : ReaderBaseActivity() {

    private lateinit var binding: VcActivityAiImagePreviewBinding

    companion object {

        const val EXTRA_IMAGE_URL = "extra_image_url"

        fun start(activity: Activity?, imageUrl: String?) {
            val intent = Intent(activity, VCImagePreviewActivity::class.java).apply {
                putExtra(EXTRA_IMAGE_URL, imageUrl)
            }
            activity?.startActivity(intent)
            // Passing 0 for both resources turns off the enter animation; finish() below does the
            // same on exit.
            activity?.overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VcActivityAiImagePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Taps on the container around the image close the screen, just as taps on the image do.
        binding.contentLayout.setOnClickListener {
            closeOnBackClick(it)
        }
        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        // With no URL there is nothing to show; the return stops addPreviewImage from running on a
        // finishing activity.
        if (imageUrl == null) {
            finish()
            return
        }
        addPreviewImage(imageUrl)
    }

    private fun addPreviewImage(imageUrl: String) {
        // The PhotoView is built in code, one per call, and only added to the layout after its
        // load has started.
        val photoView = PhotoView(this)
        photoView.setOnClickListener {
            closeOnPhotoClick(it)
        }
        displayImage(photoView, imageUrl)
        binding.contentLayout.addView(photoView)
    }

    private fun closeOnPhotoClick(view: View) {
        finish()
        EventTrackAgent.trackView(view)
    }

    private fun closeOnBackClick(view: View) {
        finish()
        EventTrackAgent.trackView(view)
    }

    /**
     * startLoading and finishLoading bracket the request, and both callbacks end the loading state
     * so a failed load does not leave it running.
     */
    fun displayImage(photoView: PhotoView, url: String) {
        photoView.startLoading()
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        YWImageLoader.displayImageSized(
            photoView,
            url,
            imageListener = object : OnImageListener {
                override fun onSuccess(drawable: Drawable) {
                    photoView.finishLoading()
                }

                override fun onFail(errorMsg: String) {
                    photoView.finishLoading()
                }
            },
        )
    }

    /**
     * Every call to finish, including both tap handlers, also clears the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onUserInteraction() {
        // The monitor is told about each interaction before the default handling runs.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
