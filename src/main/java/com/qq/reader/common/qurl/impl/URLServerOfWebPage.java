/*
 * Handles the webpage qurl inside checkValid: checking and opening are one step, so a true result
 * means the page has already been handed to the web service obtained from YWRouter. Everything
 * after the prefix is passed on as the page address, and a leading fullscreen/ selects the call
 * with parameters.
 */
package com.qq.reader.common.qurl.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.web.api.IWebApi;
import com.qq.reader.common.qurl.URLServer;

import java.util.List;

/**
 * ywdreamer://webpage/&lt;page url&gt; opens the page in the app's web browser;
 * ywdreamer://webpage/fullscreen/&lt;page url&gt; opens it full screen.
 */
public class URLServerOfWebPage extends URLServer {

    private static final String PREFIX = "ywdreamer://webpage/";

    private static final String FULLSCREEN = "fullscreen/";

    public URLServerOfWebPage(Activity activity, String name, String qurl) {
        super(activity, name, qurl);
    }

    @Override
    public void fillSupportedNames(List<String> names) {
        names.add("fullscreen");
    }

    @Override
    public boolean checkValid() {
        Activity activity = getActivity();
        // Refused before anything opens when there is no activity or the url does not start with
        // the prefix.
        if (activity == null || !url.startsWith(PREFIX)) {
            return false;
        }
        String page = url.substring(PREFIX.length());
        IWebApi webApi = YWRouter.getService(IWebApi.class);
        if (page.startsWith(FULLSCREEN)) {
            page = page.substring(FULLSCREEN.length());
            if (TextUtils.isEmpty(page)) {
                return false;
            }
            webApi.openWebPageWithParameter(activity, page, null);
        } else {
            if (TextUtils.isEmpty(page)) {
                return false;
            }
            webApi.openWebPage(activity, page);
        }
        return true;
    }
}
