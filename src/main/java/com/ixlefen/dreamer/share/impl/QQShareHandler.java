/*
 * Shared base for the QQ chat and QQ Zone handlers. It turns a share object into the key/value
 * bundle the QQ SDK reads, and it makes the listener that forwards SDK results to a result
 * callback. Subclasses pass the same type number to both helpers, 1 for chat and 2 for Zone, which
 * keeps the bundle layout and the reported channel paired. If no callback has been set, outcomes
 * are only logged.
 */
package com.ixlefen.dreamer.share.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.qq.reader.component.logger.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ixlefen.dreamer.share.api.ShareChannel;
import com.ixlefen.dreamer.share.api.ShareImageObject;
import com.ixlefen.dreamer.share.api.ShareObject;
import com.ixlefen.dreamer.share.api.ShareResultCallback;
import com.ixlefen.dreamer.share.api.ShareUrlObject;

import java.io.File;
import java.util.ArrayList;

abstract class QQShareHandler implements IShareHandler {
    /**
     * Each listener reads this field when an event arrives, not when the listener is created, so a
     * callback set afterwards still receives results.
     */
    private ShareResultCallback callback;

    /**
     * Type 1 gives the chat layout and any other value gives the Zone layout. An image becomes
     * req_type 5 with the local path for chat, or req_type 3 with the text as the summary and the
     * path in a one-item list for Zone. A URL becomes req_type 1 in both layouts, and the chat
     * form also sends the URL as the image URL. Share objects of any other type carry only the app
     * name.
     */
    public static Bundle createShareBundle(Context context, ShareObject content, int sharType) {
        Bundle content1 = new Bundle();
        if (content instanceof ShareImageObject) {
            ShareImageObject shareContent = (ShareImageObject) content;
            String path = shareContent.getImagePath();

            // Besides producing the logged URI, this call grants QQ read access to the file; it
            // yields null when the file is missing.
            String uri = getFileUri(context, new File(path));
            Logger.i("QQShareHandler", "[createShareMessage] uri = " + uri, true);

            if (sharType == 1) {
                content1.putInt("req_type", 5);
                content1.putString("imageLocalUrl", path);
            } else {
                content1.putInt("req_type", 3);
                content1.putString("summary", shareContent.getText());
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(path);
                content1.putStringArrayList("imageUrl", arrayList);
            }
        } else if (content instanceof ShareUrlObject) {
            if (sharType == 1) {
                content1.putInt("req_type", 1);
                ShareUrlObject shareContent = (ShareUrlObject) content;
                content1.putString("title", shareContent.getTitle());
                content1.putString("imageUrl", shareContent.getUrl());
                content1.putString("targetUrl", shareContent.getUrl());
                content1.putString("summary", shareContent.getSummary());
            } else {
                content1.putInt("req_type", 1);
                ShareUrlObject shareContent = (ShareUrlObject) content;
                content1.putString("title", shareContent.getTitle());
                content1.putString("summary", shareContent.getSummary());

                content1.putString("targetUrl", shareContent.getUrl());
            }
        }

        content1.putString("appName", "筑梦岛");
        return content1;
    }

    /**
     * Returns null for a null context, a null file or a path that does not exist. Otherwise it
     * maps the file through the app's fileprovider authority and grants read permission on it to
     * the QQ package.
     */
    private static String getFileUri(Context c, File f) {
        if (c == null || f == null || !f.exists()) {
            return null;
        }
        Uri fileUri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", f);
        c.grantUriPermission("com.tencent.mobileqq", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String uri = fileUri.toString();
        return uri;
    }

    public void setCallback(ShareResultCallback callback) {
        this.callback = callback;
    }

    public IUiListener createUiListener(int type) {
        return new IUiListener() {
            @Override
            public void onCancel() {
                Logger.i("QQShareHandler", "[onCancel] qq 分享cancel。", true);
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onComplete(Object o) {
                Logger.i("QQShareHandler", "[onComplete] qq 分享完成。", true);
                if (callback != null) {
                    // Type 1 reports QQ; any other type reports QQ_ZONE.
                    if (type == 1) {
                        callback.onSuccess(ShareChannel.QQ);
                    } else {
                        callback.onSuccess(ShareChannel.QQ_ZONE);
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                Logger.i("QQShareHandler", "[onError] qq 分享Error。" + uiError.errorMessage, true);
                if (callback != null) {
                    callback.onError(uiError.errorCode, uiError.errorMessage);
                }
            }

            @Override
            public void onWarning(int i) {
                Logger.i("QQShareHandler", "[onWarning] qq 分享warning = " + i, true);
            }
        };
    }
}
