/*
 * Builds the WeChat send-message request used by both the session and timeline handlers. An image
 * share becomes an image object, and a URL share becomes a webpage object with a title, a summary
 * and a PNG thumbnail. Each request is tagged with a transaction string and the caller's scene.
 * For images, the handler uses either a FileProvider content URI or the raw file path, depending
 * on the installed WeChat support level and the Android version.
 */
package com.ixlefen.dreamer.share.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.utils.TextUtils;
import com.qq.reader.component.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.ixlefen.baseutil.YWBitmapUtil;
import com.ixlefen.dreamer.common.wx.WXApiManager;
import com.ixlefen.dreamer.share.api.ShareImageObject;
import com.ixlefen.dreamer.share.api.ShareObject;
import com.ixlefen.dreamer.share.api.ShareUrlObject;

import java.io.File;

abstract class WXShareHandler implements IShareHandler {
    private static String appendTimestamp(String base) {
        // Appends the current milliseconds to the prefix: "img" at 12345 ms gives "img12345". An
        // empty or null prefix yields just the digits.
        return TextUtils.isEmpty(base) ? String.valueOf(System.currentTimeMillis()) : base + System.currentTimeMillis();
    }

    public static boolean supportsFileProvider() {
        // Content URIs are used only on Android N (API 24) or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isApiSupported(Context context) {
        // Compares the support level reported by the installed app against a fixed minimum; this
        // check and the OS check must both pass before an image is shared by content URI.
        return WXApiManager.INSTANCE.getOrCreateWxApi(context.getApplicationContext()).getWXAppSupportAPI() >= 0x27000D00;
    }

    public static SendMessageToWX.Req buildRequest(Context context, ShareObject shareContent, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Default transaction id. Image and URL shares replace it with a prefixed one, while any
        // other type keeps the bare timestamp and sends a message with no media.
        req.transaction = String.valueOf(System.currentTimeMillis());
        WXMediaMessage message = new WXMediaMessage();
        if (shareContent instanceof ShareImageObject) {
            Logger.i("ShareInitializer", "[createShareMessage] 分享图片", true);
            ShareImageObject shareImageContent = (ShareImageObject) shareContent;

            WXImageObject imageObject = new WXImageObject();
            if (isApiSupported(context) && supportsFileProvider()) {
                String uri = getFileUri(context, new File(shareImageContent.getImagePath()));
                // Null when the file does not exist, in which case the image object carries no
                // path.
                imageObject.imagePath = uri;
            } else {
                imageObject.imagePath = shareImageContent.getImagePath();
            }
            message.mediaObject = imageObject;
            req.transaction = appendTimestamp("img");
        } else if (shareContent instanceof ShareUrlObject) {
            Logger.i("ShareInitializer", "[createShareMessage] 分享链接", true);
            ShareUrlObject shareUrlContent = (ShareUrlObject) shareContent;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrlContent.getUrl();
            message.mediaObject = webpage;
            message.title = shareUrlContent.getTitle();
            message.description = shareUrlContent.getSummary();
            message.thumbData = YWBitmapUtil.bitmapToPngBytes(shareUrlContent.getIcon());
            req.transaction = appendTimestamp("url");
        }
        req.message = message;
        req.scene = scene;
        return req;
    }

    private static String getFileUri(Context c, File f) {
        if (c == null || f == null || !f.exists()) {
            return null;
        }
        Uri fileUri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", f);
        c.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String uri = fileUri.toString();
        return uri;
    }
}
