/*
 * Sets up the page frame for VCDataListFragment. createViewParams links the layout to its list,
 * swipe-refresh, loading and error views and adds a CommonLoadMoreView footer. onCreateView starts
 * the loading Lottie animation and hides the floating button.
 */
package com.ixlefen.dreamer.mineimpl.mine.list

import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.pageframe.define.PageFrameViewParams
import com.qq.reader.pageframe.view.BasePageFrameViewDelegate
import com.qq.reader.pageframe.view.CommonLoadMoreView
import com.ixlefen.dreamer.mineimpl.R

class MyCreatedViewDelegate constructor(context: Context) :
    BasePageFrameViewDelegate(context) {

    /**
     * Written only in onCreateView; it stays null if the layout lacks this id.
     */
    private var floatButton: View? = null

    override fun createViewParams(): PageFrameViewParams {
        return PageFrameViewParams.Builder(
            R.layout.mine_fragment_my_created, R.id.vc_my_created_list_view
        )
            .setSwipeRefreshId(R.id.vc_my_created_refresh_layout)
            .setStatusViewId(R.id.vc_my_created_loading_layout)
            .setLoadMoreView(CommonLoadMoreView())
            .setErrorViewId(R.id.vc_my_created_empty_layout)
            .build()
    }

    override fun onCreateView(contentView: View) {
        val lottieAnimationView =
            contentView.findViewById<LottieAnimationView>(R.id.vc_my_created_loading_view)
        LottieUtil.playLoadingAnimation(context, lottieAnimationView)
        floatButton = contentView.findViewById(R.id.vc_mycreated_float_button)
        // Because of the ?. operator, a layout without the button leaves nothing to hide and no
        // exception is thrown.
        floatButton?.visibility = View.GONE
    }
}
