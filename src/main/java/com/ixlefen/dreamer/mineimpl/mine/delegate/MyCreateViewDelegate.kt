/*
 * Sets up the page frame for a created-content list. createViewParams links the layout to its
 * list, loading and error views and adds a MyCreatedLoadMoreView footer. onCreateView then starts
 * the loading Lottie animation once the content view exists. Unlike MyCreatedViewDelegate, it
 * gives no swipe-refresh id.
 */
package com.ixlefen.dreamer.mineimpl.mine.delegate

import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.pageframe.define.PageFrameViewParams
import com.qq.reader.pageframe.view.BasePageFrameViewDelegate
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.ui.view.MyCreatedLoadMoreView

class MyCreateViewDelegate constructor(context: Context) :
    BasePageFrameViewDelegate(context) {
    override fun createViewParams(): PageFrameViewParams {
        return PageFrameViewParams.Builder(
            R.layout.mine_fragment_my_create,
            R.id.vc_my_create_list_view
        )
            .setStatusViewId(R.id.vc_my_create_loading_layout)
            .setLoadMoreView(MyCreatedLoadMoreView())
            .setErrorViewId(R.id.vc_my_create_empty_layout)
            .build()
    }

    /**
     * The animation view is looked up in contentView, so its id must exist in the layout named in
     * createViewParams.
     */
    override fun onCreateView(contentView: View) {
        val lottieAnimationView = contentView.findViewById<LottieAnimationView>(R.id.vc_my_create_loading_view)
        LottieUtil.playLoadingAnimation(context, lottieAnimationView)
    }
}
