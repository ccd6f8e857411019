package com.ixlefen.dreamer.mineimpl.mine.ui.activity;

import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.web.api.IWebApi;

/**
 * Opens url in a web page with no extra launch flags. Both fields must be set before run is
 * called.
 */
class XXProfileSettingActivity$9 implements Runnable {
    XXProfileSettingActivity activity;
    String url;

    @Override
    public void run() {
        YWRouter.getService(IWebApi.class).startWebActivityWithParameter(this.activity, this.url, null);
    }
}
