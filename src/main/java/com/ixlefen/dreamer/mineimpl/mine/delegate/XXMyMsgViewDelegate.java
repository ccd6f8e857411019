/*
 * Builds the view parameters for a paged list screen: the container layout, the ids of its list,
 * error, loading-status and pull-to-refresh views, and the footer shown while more items load.
 * Everything else about the view comes from the parent delegate.
 */
package com.ixlefen.dreamer.mineimpl.mine.delegate;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.qq.reader.pageframe.define.PageFrameViewParams;
import com.qq.reader.pageframe.view.CommonLoadMoreView;
import com.qq.reader.pageframe.view.CommonPageFrameViewDelegate;
import com.ixlefen.dreamer.mineimpl.R;

public class XXMyMsgViewDelegate extends CommonPageFrameViewDelegate {

    public XXMyMsgViewDelegate(@NonNull Context context) {
        super(context);
    }

    @Override
    public PageFrameViewParams createViewParams() {
        return new PageFrameViewParams.Builder(R.layout.xx_my_commen_container, R.id.list_layout)
                .setErrorViewId(R.id.loading_failed_layout)
                .setSwipeRefreshId(R.id.pull_down_list)
                .setStatusViewId(R.id.loading_layout)
                .setLoadMoreView(new CommonLoadMoreView())
                .build();

    }

    @Override
    public void onCreateView(@NonNull View inflate) {
       // Only forwards to the parent, so the inflated view is set up exactly as the base delegate
       // sets it up.
       super.onCreateView(inflate);
    }
}
