/*
 * Builds the page-frame layout for the character square screen. createViewParams tells the base
 * delegate which layout to inflate and which child ids act as the list, swipe refresh, status and
 * error views. onCreateView then looks up three extra views and starts the loading animation.
 * Those three views stay null until onCreateView has run, and only this class can set them.
 */
package com.xx.reader.virtualcharacter.ui.square

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.pageframe.define.PageFrameViewParams
import com.qq.reader.pageframe.view.BasePageFrameViewDelegate
import com.qq.reader.pageframe.view.CommonLoadMoreView
import com.xx.reader.virtualcharacter.R

class CharacterSquareViewDelegate constructor(context: Context) : BasePageFrameViewDelegate(context){
    /**
     * Holds a reference looked up in onCreateView, so callers must check for null before that
     * call.
     */
    var floatButtonView : View? = null
        private set

    var virtualSearchLayout : View? = null
        private set

    var placeHolderLayout: FrameLayout?= null
        private set

    override fun createViewParams(): PageFrameViewParams {
        return  PageFrameViewParams.Builder(R.layout.vc_fragment_character_square, R.id.vc_square_list_view)
            .setSwipeRefreshId(R.id.vc_square_refresh_layout)
            .setLoadMoreView(CommonLoadMoreView())
            .setStatusViewId(R.id.vc_square_loading_layout)
            .setErrorViewId(R.id.vc_square_empty_layout)
            .build()
    }
    override fun onCreateView(contentView: View) {
        floatButtonView = contentView.findViewById(R.id.vc_square_float_button)
        virtualSearchLayout = contentView.findViewById(R.id.vc_virtual_search_layout)
        placeHolderLayout = contentView.findViewById(R.id.vc_square_place_holder)

        // The loading animation starts as soon as the content view exists; the explicit type
        // parameter is needed because the util takes a LottieAnimationView.
        LottieUtil.playLoadingAnimation(context,contentView.findViewById<LottieAnimationView>(R.id.vc_square_loading_view))
    }
}
