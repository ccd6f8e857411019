/*
 * Shared instance that lets a WebBrowserForContents screen take its title bar color from the
 * titlebarcolor query parameter of the page URL.
 */
package com.ixlefen.dreamer.web.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.qq.reader.component.logger.Logger;
import com.ixlefen.baseutil.YWNetUtil;
import com.ixlefen.dreamer.web.R;
import com.ixlefen.dreamer.web.activity.WebBrowserForContents;

public class WebCustomExParamHandle {
    private static WebCustomExParamHandle instance;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static WebCustomExParamHandle getInstance() {
        if (instance == null) {
            instance = new WebCustomExParamHandle();
        }
        return instance;
    }

    /**
     * 应用从url参数获取的标题栏颜色
     */
    public void applyTitleBarColorFromUrl(Activity activity, String url) {
        // An unparsable color makes Color.parseColor throw, and a missing title bar view fails at
        // setBackgroundColor; both end in the catch, which only logs.
        try {
            if (activity != null && activity instanceof WebBrowserForContents) {
                String titlebarcolor = YWNetUtil.getQueryParameter(url, "titlebarcolor");
                if (!TextUtils.isEmpty(titlebarcolor)) {
                    // A value without a leading #, such as ff3366, becomes #ff3366 so that
                    // Color.parseColor accepts it.
                    if (!titlebarcolor.startsWith("#")) {
                        titlebarcolor = "#" + titlebarcolor;
                    }
                    activity.findViewById(R.id.common_titler).setBackgroundColor(Color
                            .parseColor(titlebarcolor));
                }
            }
        } catch (Exception e) {
            Logger.e("Error", e.getMessage());
        }
    }
}
