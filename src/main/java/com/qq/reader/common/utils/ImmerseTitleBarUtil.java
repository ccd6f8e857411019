/*
 * On API 19 and later, shifts a screen's title area down by CommonConstant.orientation pixels and
 * can shift it back. immerseTitleBarView adds that value as top padding to the given title bar
 * view and grows its height to match. It then pads the webview_layout and main_toastbar views
 * found under the same root. resetTitleBarView returns those paddings to their base values and the
 * heights to titlerbar_height. The Activity variants pass the content view as the root.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.common.config.CommonConstant;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.dreamer.common.R;

public class ImmerseTitleBarUtil {

    public static void immerseTitleBar(Activity activity) {

        View contentView = activity.findViewById(android.R.id.content);
        // Always targets common_titler; call immerseTitleBarView directly for another title bar
        // id.
        immerseTitleBarView(contentView, R.id.common_titler);
    }

    public static void immerseTitleBarView(final View view, final int titleBarId) {
        if (view == null) {
            return;
        }
        // Below API 19 nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View headerView = view.findViewById(titleBarId);
            // If no title bar is found, the webview layout and toast bar are left untouched too.
            if (headerView != null) {
                headerView.setPadding(0, CommonConstant.orientation, 0, 0);
                // getDimension returns pixels and the cast drops the fraction: an offset of 60 and
                // a titlerbar_height of 144.5 px give a height of 204.
                int height = CommonConstant.orientation + (int) view.getContext().getResources().getDimension(R.dimen.titlerbar_height);
                YWCommonUtil.setViewSize(headerView, -1, height);
                View webViewLayout = view.findViewById(R.id.webview_layout);
                if (webViewLayout != null) {
                    webViewLayout.setPadding(0, CommonConstant.orientation, 0, 0);
                }
                View toastbar = view.findViewById(R.id.main_toastbar);
                if (toastbar != null) {
                    // The toast bar's top padding adds both values, so 60 plus a
                    // toastbar_paddingtop of 20 gives 80. Its height is still set to the title
                    // bar's full height.
                    toastbar.setPadding(0, CommonConstant.orientation + (int) view.getContext().getResources().getDimension(R.dimen.toastbar_paddingtop), 0, 0);
                    YWCommonUtil.setViewSize(toastbar, -1, height);
                }
            }
        }
    }

    /**
     * 重设TitleBarj为状态栏高度为0
     */
    public static void resetTitleBar(Activity activity) {
        if (activity != null) {
            // Searching from the decor view reaches the same content view that immerseTitleBar
            // changed.
            View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            resetTitleBarView(contentView);
        }
    }

    /**
     * 重设TitleBarj为状态栏高度为0
     */
    public static void resetTitleBarView(final View view) {
        // Below API 19 nothing was shifted, so there is nothing to reset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return;
        }
        if (view == null){
            return;
        }
        View oldHeader = view.findViewById(R.id.common_titler);
        RelativeLayout headerView = null;
        // Only a RelativeLayout title bar is reset. Any other view type, or no view, leaves all
        // three views unchanged.
        if (oldHeader instanceof RelativeLayout){
            headerView = (RelativeLayout) oldHeader;
        }
        if (headerView != null) {
            headerView.setPadding(0, 0, 0, 0);
            int height = (int)view.getResources().getDimension(R.dimen.titlerbar_height);
            YWCommonUtil.setViewSize(headerView, -1, height);
            // The result of findViewById is cast to RelativeLayout here and to TextView below, so
            // these ids must name views of those types or the cast throws.
            RelativeLayout webViewLayout = view.findViewById(R.id.webview_layout);
            if(webViewLayout != null){
                webViewLayout.setPadding(0, 0, 0, 0);
            }
            TextView toastbar = view.findViewById(R.id.main_toastbar);
            if(toastbar != null){
                // The toast bar keeps only toastbar_paddingtop and drops the added offset. As in
                // immerseTitleBarView, it takes the title bar's height.
                float topPadding = view.getResources().getDimension(R.dimen.toastbar_paddingtop);
                toastbar.setPadding(0, (int) topPadding, 0, 0);
                YWCommonUtil.setViewSize(toastbar, -1,
                        height);
            }
        }
    }
}
