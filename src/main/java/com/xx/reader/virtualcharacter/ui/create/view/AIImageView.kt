/*
 * Shows one AI-generated image tile. bind sets the tile's aspect ratio from the picture spec, then
 * either shows the loading animation while generation is pending or loads the item's URL and
 * styles its selection state. The load listener records the outcome in the image view's tag, true
 * on success and false on failure, and the preview click reads that flag to refuse images that
 * failed. setOnClickEvent captures the item it is given, so it has to be called again whenever a
 * different item is bound. Both click paths report every tap to event tracking, whatever happens
 * next.
 */
package com.xx.reader.virtualcharacter.ui.create.view

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.databinding.VcItemAiImageBinding
import com.xx.reader.virtualcharacter.ui.create.model.bean.AIImageItem
import com.xx.reader.virtualcharacter.ui.create.model.bean.PicSpec
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.imageloader.strategy.OnImageListener
import com.ixlefen.component.imageloader.util.dpToPx
import com.ixlefen.dreamer.common.ui.widget.drawable.GradientDrawable

class AIImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HookFrameLayout(context, attrs) {

    private val logTag = AIImageView::class.java.simpleName

    private lateinit var binding: VcItemAiImageBinding

    init {
        // Passing this as the parent attaches the inflated views directly as children of the tile.
        binding = VcItemAiImageBinding.inflate(LayoutInflater.from(context), this)
        LottieUtil.playLoadingAnimation(context, binding.loadingView)

        setBackgroundResource(R.drawable.vc_ai_default)

        // The selection frame is a two-colour gradient stroke, 4dp wide with 6dp corners, and its
        // animation is turned off so the border stays still.
        val selectedBg = GradientDrawable().apply {
            setGradientColors(intArrayOf(0xFF00C8D4.toInt(), 0xFFA281FF.toInt()))
            setPaintStyle(Paint.Style.STROKE)
            setBorderWidth(4.dpToPx(context))
            setRoundRadius(6.dpToPx(context))
            setAnimating(false)
        }
        binding.viewSelected.background = selectedBg
    }

    fun bind(
        imageItem: AIImageItem?,
        imageGenerating: Boolean,
        isLoading: Boolean,
        showSelectedMask: Boolean,
        imgSpec: Int?
    ) {
        // The ratio is only changed when the parent is a ConstraintLayout. The HD spec gives 3:4
        // (width:height), while any other value, including null, gives 1:1.
        val currentLayoutParams = layoutParams as? ConstraintLayout.LayoutParams
        currentLayoutParams?.let {
            it.dimensionRatio = if (imgSpec == PicSpec.HD.value) {
                "3:4"
            } else {
                "1:1"
            }
        }
        // Reassigning the same params object requests a new layout, which is what makes the ratio
        // change take effect.
        currentLayoutParams?.let { layoutParams = it }

        // The spinner path needs both flags; an item that is generating but not loading falls
        // through to the image path.
        if (imageGenerating && isLoading) {
            binding.loadingView.isVisible = true
            binding.loadingView.playAnimation()
            binding.image.isVisible = false
            binding.viewSelected.isVisible = false
            binding.selectedCircle.isVisible = false
        } else {
            binding.image.isVisible = true
            binding.selectedCircle.isVisible = true

            // A null item passes a null URL here. The loading view is not hidden up front, so it
            // stays on screen until one of the callbacks below hides it.
            YWImageLoader.displayImageSized(
                binding.image,
                imageItem?.url,
                0,
                R.drawable.vc_ai_image_fail,
                0, 0, object : OnImageListener {
                    override fun onSuccess(d: Drawable) {
                        binding.loadingView.isVisible = false
                        binding.image.tag = true
                    }

                    override fun onFail(e: String) {
                        // Setting the fail drawable directly guarantees the placeholder shows even
                        // if the loader leaves the view empty.
                        binding.image.setImageResource(R.drawable.vc_ai_image_fail)
                        binding.loadingView.isVisible = false
                        binding.image.tag = false
                    }
                }, null
            )

            // With the mask shown, selected tiles fade to full opacity and unselected ones fade to
            // 70% over 500 ms. With the mask hidden, every tile is fully opaque and shows no
            // frame.
            if (showSelectedMask) {
                if (imageItem?.isSelected == true) {
                    binding.viewSelected.isVisible = true
                    binding.selectedCircle.isSelected = true
                    binding.image.animate().alpha(1f).setDuration(500).start()
                } else {
                    binding.viewSelected.isVisible = false
                    binding.selectedCircle.isSelected = false
                    binding.image.animate().alpha(0.7f).setDuration(500).start()
                }
            } else {
                binding.viewSelected.isVisible = false
                binding.selectedCircle.isSelected = false
                binding.image.animate().alpha(1f).setDuration(500).start()
            }
        }
    }

    /**
     * Forwards a tap on the circle as a selection, but only when no loading animation is running
     * and the item is non-null and canSelect returns true.
     */
    private fun handleSelectClick(
        imageItem: AIImageItem?,
        onImageClickListener: OnImageClickListener,
        it: View
    ) {
        if (binding.loadingView.isAnimating) {
            EventTrackAgent.trackView(it)
            return
        }
        if (imageItem == null || !imageItem.canSelect()) {
            Logger.w(logTag, "click imageItem = $imageItem")
            EventTrackAgent.trackView(it)
            return
        }
        onImageClickListener.onItemSelect(imageItem)
        EventTrackAgent.trackView(it)
    }

    private fun handleItemClick(
        imageItem: AIImageItem?,
        onImageClickListener: OnImageClickListener,
        it: View
    ) {
        if (binding.loadingView.isAnimating) {
            EventTrackAgent.trackView(it)
            return
        }
        if (imageItem == null || !imageItem.canSelect()) {
            Logger.w(logTag, "click imageItem = $imageItem")
            EventTrackAgent.trackView(it)
            return
        }
        // Both false (the load failed) and null (the load has not finished yet) block the preview,
        // because only a successful load sets true.
        if (binding.image.tag != true) {
            Logger.w(logTag, "load fail")
            EventTrackAgent.trackView(it)
            return
        }
        onImageClickListener.onItemPreview(imageItem)
        EventTrackAgent.trackView(it)
    }

    /**
     * The circle selects and the whole tile previews. Each call replaces both listeners.
     */
    fun setOnClickEvent(imageItem: AIImageItem?, onImageClickListener: OnImageClickListener) {
        binding.selectedCircle.setOnClickListener {
            handleSelectClick(imageItem, onImageClickListener, it)
        }
        setOnClickListener {
            handleItemClick(imageItem, onImageClickListener, it)
        }
    }

    interface OnImageClickListener {
        fun onItemSelect(item: AIImageItem)
        fun onItemPreview(item: AIImageItem)
    }
}
