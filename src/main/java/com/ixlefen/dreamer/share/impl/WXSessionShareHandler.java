/*
 * Shares to a WeChat chat. It takes the WeChat API from the manager using the application context,
 * and if WeChat is not installed it logs, shows a toast and stops. Otherwise it sends a request
 * built by the base class with the session scene.
 */
package com.ixlefen.dreamer.share.impl;

import android.content.Context;
import android.widget.Toast;

import com.qq.reader.component.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;
import com.ixlefen.dreamer.common.wx.WXApiManager;
import com.ixlefen.dreamer.share.api.ShareObject;

public class WXSessionShareHandler extends WXShareHandler {
    @Override
    public void share(Context context, ShareObject shareContent) {
        Logger.i("WXSessionShareHandler", "分享到微信好友。", true);

        WXApiManager manager = WXApiManager.INSTANCE;
        IWXAPI wxApi = manager.getOrCreateWxApi(context.getApplicationContext());

        if (!wxApi.isWXAppInstalled()) {
            Logger.i("WXSessionShareHandler", "微信未安装。", true);
            ReaderToast.makeTextWithDuration(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the scene constant differs from the timeline handler.
        wxApi.sendReq(buildRequest(context, shareContent, SendMessageToWX.Req.WXSceneSession));
    }
}
