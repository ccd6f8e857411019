/*
 * Shares to Weibo through one lazily created SDK instance kept in a static field. share requires
 * an Activity context, sets up or reuses the SDK with the application context, and shows a toast
 * and stops if Weibo is not installed. Otherwise it sends a multi-message built from the share
 * object. Images are sent as text plus compressed JPEG bytes, and URLs as a webpage object with a
 * random id and a PNG thumbnail.
 */
package com.ixlefen.dreamer.share.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.qq.reader.component.logger.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.ixlefen.baseutil.YWBitmapUtil;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;
import com.ixlefen.dreamer.share.api.ShareImageObject;
import com.ixlefen.dreamer.share.api.ShareObject;
import com.ixlefen.dreamer.share.api.ShareUrlObject;

import java.util.UUID;

public class WeiboShareHandler implements IShareHandler {
    private static IWBAPI sdkInstance;

    private static WeiboMultiMessage buildMessage(Context context, ShareObject shareContent) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        if (shareContent instanceof ShareImageObject) {
            ShareImageObject shareImageContent = (ShareImageObject) shareContent;
            TextObject textObject = new TextObject();
            textObject.text = shareImageContent.getText();
            message.textObject = textObject;
            ImageObject imageObject = new ImageObject();
            Bitmap originBitmap = BitmapFactory.decodeFile(shareImageContent.getImagePath());
            // Scales the decoded image to a 4 * 1024 * 1024 = 4194304 byte limit, then passes the
            // result and 500.0F to the JPEG compressor.
            Bitmap bitmap = YWBitmapUtil.scaleToByteLimit(originBitmap, 4 * 1024 * 1024);
            // Sizes before and after scaling are logged only when scaling returned a bitmap.
            if (bitmap != null) {
                Logger.i("WeiboShareHandler", "[compressBitmap] originBitmap getByteCount = " + originBitmap.getByteCount() + " bitmap height = "
                        + originBitmap.getHeight(), true);
                Logger.i("WeiboShareHandler", "[compressBitmap] resultBitmap getByteCount = " + bitmap.getByteCount() + " bitmap height = "
                        + bitmap.getHeight(), true);
            }
            imageObject.imageData = YWBitmapUtil.compressToJpegBytes(bitmap, 500.0F);
            message.imageObject = imageObject;
        } else if (shareContent instanceof ShareUrlObject) {
            ShareUrlObject shareUrlContent = (ShareUrlObject) shareContent;
            WebpageObject webpageObject = new WebpageObject();
            // Each message gets a fresh random identifier.
            webpageObject.identify = UUID.randomUUID().toString();
            webpageObject.title = shareUrlContent.getTitle();
            webpageObject.description = shareUrlContent.getSummary();
            webpageObject.thumbData = YWBitmapUtil.bitmapToPngBytes(shareUrlContent.getIcon());
            webpageObject.actionUrl = shareUrlContent.getUrl();
            // The title doubles as the default text.
            webpageObject.defaultText = shareUrlContent.getTitle();
            message.mediaObject = webpageObject;
        }
        return message;
    }

    public static IWBAPI getOrInitApi(Context context) {
        // Once an instance exists it is returned without registering again, so the context passed
        // to later calls is not used.
        if (sdkInstance != null) {
            return sdkInstance;
        }
        Logger.i("WeiboShareHandler", "[initWeibo] start.", true);
        AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog," + "invitation_write");
        // The instance is cached before registerApp runs, so later calls skip registration
        // whatever its outcome.
        sdkInstance = WBAPIFactory.createWBAPI(context);
        sdkInstance.registerApp(context, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                Logger.i("WeiboShareHandler", "[initWeibo] onInitSuccess", true);
            }

            @Override
            public void onInitFailure(Exception e) {
            }
        });
        sdkInstance.setLoggerEnable(true);
        return sdkInstance;
    }

    @Override
    public void share(Context context, ShareObject shareContent) {
        // A context that is not an Activity returns with no toast and no callback, because
        // shareMessage needs an Activity.
        if(!(context instanceof Activity)) return;
        // The application context is used for SDK setup, and the Activity itself is passed to
        // shareMessage.
        IWBAPI iwbapi = getOrInitApi(context.getApplicationContext());
        boolean isInstalled = iwbapi.isWBAppInstalled();

        Logger.i("WeiboShareHandler", "分享到微博. isWbInstalled = " + isInstalled, true);

        if (!isInstalled) {
            ReaderToast.makeTextWithDuration(context, "请先安装新浪微博", Toast.LENGTH_SHORT).show();
            return ;
        }

        WeiboMultiMessage message = buildMessage(context, shareContent);
        iwbapi.shareMessage((Activity) context, message, true);
    }
}
