package com.ixlefen.dreamer.feed.impl

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixlefen.dreamer.feed.api.IFeedApi
import com.ixlefen.dreamer.feed.impl.setting.BlockedListActivity

@Route(path = "/feed/api")
class FeedImpl : IFeedApi {
    override fun init(context: Context) {
    }

    override fun openBlockedListPage(activity: Activity) {
        BlockedListActivity.launch(activity)
    }

}
