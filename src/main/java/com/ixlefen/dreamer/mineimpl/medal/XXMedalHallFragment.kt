package com.ixlefen.dreamer.mineimpl.medal

import android.content.Context
import android.os.Bundle
import android.view.View
import com.qq.reader.pageframe.BasePageFrameFragment

/**
 * The medal list of MineMedalActivity. The launch params' extras carry currentGuid, which the view
 * model reads from the load info.
 */
class XXMedalHallFragment : BasePageFrameFragment<XXMedalHallViewDelegate, XXMedalHallViewModel>() {

    override fun onCreatePageFrameViewDelegate(context: Context): XXMedalHallViewDelegate {
        return XXMedalHallViewDelegate(context)
    }

    override fun onCreatePageFrameViewModel(pageInfo: Bundle): Class<XXMedalHallViewModel> {
        return XXMedalHallViewModel::class.java
    }

    override fun onLaunchSuccess(view: View, pageInfo: Bundle, savedInstanceState: Bundle?) {
        loadData(0, mLaunchParams.extras)
    }

    override fun onRefresh() {
        loadData(1, mLaunchParams.extras)
    }
}
