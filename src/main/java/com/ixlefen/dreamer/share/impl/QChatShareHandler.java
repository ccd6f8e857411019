/*
 * Shares to a QQ chat. When QQ is missing it shows a toast and stops; otherwise it builds the
 * bundle with type 1 and a listener of type 1, so success is reported as the QQ channel.
 */
package com.ixlefen.dreamer.share.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ixlefen.dreamer.common.qq.QQApiManager;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;
import com.ixlefen.dreamer.share.api.ShareObject;

public class QChatShareHandler extends QQShareHandler {
    @Override
    public void share(Context context, ShareObject shareContent) {
        QQApiManager manager = QQApiManager.INSTANCE;

        if (!manager.getTencentApi(context).isQQInstalled(context)) {
            ReaderToast.makeTextWithDuration(context, "请先安装 QQ", Toast.LENGTH_SHORT).show();
            return ;
        }

        // The context must be an Activity because of this cast.
        manager.getTencentApi(context).shareToQQ((Activity) context, createShareBundle(context, shareContent, 1),
                createUiListener(1));
    }
}
