/*
 * Shares to QQ Zone. When QQ is missing it shows a toast and stops; otherwise it publishes a
 * bundle built with type 2, which selects the Zone layout, together with a type 2 listener that
 * reports success as QQ_ZONE.
 */
package com.ixlefen.dreamer.share.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ixlefen.dreamer.common.qq.QQApiManager;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;
import com.ixlefen.dreamer.share.api.ShareObject;

public class QZoneShareHandler extends QQShareHandler {
    @Override
    public void share(Context context, ShareObject shareContent) {
        QQApiManager manager = QQApiManager.INSTANCE;

        if (!manager.getTencentApi(context).isQQInstalled(context)) {
            ReaderToast.makeTextWithDuration(context, "请先安装 QQ", Toast.LENGTH_SHORT).show();
            return ;
        }

        manager.getTencentApi(context).publishToQzone((Activity) context, createShareBundle(context, shareContent, 2),
                createUiListener(2));
    }
}
