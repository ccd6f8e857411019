/*
 * Shows one of two placeholder panels from an inflated layout: an empty state or an error state.
 * showEmpty and showError each make their own panel visible and hide the other. Each applies only
 * the non-empty texts and valid icon it receives. Each wires its confirm button so that the
 * caller's callback runs and the click is then reported through EventTrackAgent.
 */
package com.ixlefen.dreamer.feed.impl.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.dreamer.feed.databinding.FeedViewEmptyBinding

class FeedEmptyView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HookLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this layout at construction, so both panels exist before any show
     * call.
     */
    private val binding: FeedViewEmptyBinding =
        FeedViewEmptyBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Runs the caller's callback first and reports the view to EventTrackAgent afterwards;
     * clickAndTrackButton keeps the same order.
     */
    private fun clickAndTrack(function: (view: View) -> Unit, view: View) {
        function(view)
        EventTrackAgent.trackView(view)
    }

    private fun clickAndTrackButton(function: (view: View) -> Unit, view: View) {
        function(view)
        EventTrackAgent.trackView(view)
    }

    fun showEmpty(iconRes: Int, desc: String, buttonText: String? = null, click: ((View) -> Unit)? = null) {
        binding.errorLayout.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
        // A zero or negative resource id leaves whatever icon is already shown.
        if (iconRes > 0) {
            binding.emptyIv.setImageResource(iconRes)
        }
        // An empty description keeps the text left by an earlier call.
        if (!TextUtils.isEmpty(desc)) {
            binding.emptyDesTv.text = desc
        }
        // Null or empty button text hides the button rather than showing a blank one.
        if (!TextUtils.isEmpty(buttonText)) {
            binding.emptyConfirmTv.visibility = View.VISIBLE
            binding.emptyConfirmTv.text = buttonText
        } else {
            binding.emptyConfirmTv.visibility = View.GONE
        }
        // hook增加点击上报
        val innerClick = click?.let {
            View.OnClickListener { view -> clickAndTrack(it, view) }
        }
        // A null click gives a null listener, which clears any listener an earlier call installed.
        binding.emptyConfirmTv.setOnClickListener(innerClick)
    }

    /**
     * Unlike showEmpty, this never changes the button's visibility, and empty strings keep the
     * texts already on screen.
     */
    fun showError(title: String = "网络加载异常", desc: String = "请稍后再试", buttonText: String = "点击重试", click: ((View) -> Unit)? = null) {
        binding.errorLayout.visibility = View.VISIBLE
        binding.emptyLayout.visibility = View.GONE
        if (!TextUtils.isEmpty(title)) {
            binding.errorTitleTv.text = title
        }
        if (!TextUtils.isEmpty(desc)) {
            binding.errorDesTv.text = desc
        }
        if (!TextUtils.isEmpty(buttonText)) {
            binding.errorConfirmTv.text = buttonText
        }
        // hook增加点击上报
        val innerClick = click?.let {
            View.OnClickListener { view -> clickAndTrackButton(it, view) }
        }
        binding.errorConfirmTv.setOnClickListener(innerClick)
    }

}
