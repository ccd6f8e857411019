/*
 * Supplies the common page frame layout and its view ids to BasePageFrameViewDelegate. It then
 * starts the loading animation once the content view exists.
 */
package com.qq.reader.pageframe.view

import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.pageframe.R
import com.qq.reader.pageframe.define.PageFrameViewParams

open class CommonPageFrameViewDelegate(context: Context) : BasePageFrameViewDelegate(context) {

    override fun createViewParams(): PageFrameViewParams {
        // The builder maps the content list, error, pull-to-refresh and loading views to ids in
        // common_page_frame_layout, and sets a CommonLoadMoreView as the load-more view.
        return PageFrameViewParams.Builder(
            R.layout.common_page_frame_layout,
            R.id.list_layout  //页面内容
        ).setErrorViewId(R.id.loading_failed_layout)
            .setSwipeRefreshId(R.id.pull_down_list)
            .setStatusViewId(R.id.loading_layout)
            .setLoadMoreView(CommonLoadMoreView())
            .build()
    }

    override fun onCreateView(contentView: View) {
        // The Lottie view default_progress is looked up under rootView, so rootView must already
        // hold the inflated layout when this runs.
        LottieUtil.playLoadingAnimation(context, rootView.findViewById<LottieAnimationView>(R.id.default_progress))
    }
}
