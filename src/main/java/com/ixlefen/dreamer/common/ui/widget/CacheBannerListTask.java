/*
 * Background task that loads, blurs and caches a banner bitmap through the given layout for each
 * URL in the list, one after another, casting each element to String.
 */
package com.ixlefen.dreamer.common.ui.widget;

import com.ixlefen.component.task.ordinal.ReaderShortTask;

import java.util.List;

class CacheBannerListTask extends ReaderShortTask {
    final SwipeRefreshLayout layout;
    final List urlList;

    CacheBannerListTask(SwipeRefreshLayout layout, List urlList) {
        this.layout = layout;
        this.urlList = urlList;
    }

    @Override
    public void run() {
        super.run();
        for (Object url:urlList
        ) {
            layout.cacheBannerBitmap((String) url);
        }
    }

    public void setPriority(int priority) {
        // The requested priority is ignored, and priority 1 is always set.
        super.setPriority(1);
    }
}
