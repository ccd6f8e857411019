/*
 * Holds static helpers: a view lookup that returns null when the id is absent, and a one-time
 * Zebra setup. In that setup, every network read is served by a stream from a new
 * ZebraSyncProtocolTask.
 */
package com.qq.reader.pageframe;

import android.view.View;

import androidx.annotation.IdRes;

import com.qq.reader.common.Init;
import com.qq.reader.pageframe.task.ZebraSyncProtocolTask;
import com.ixlefen.reader.zebra.ZebraConfig;
import com.ixlefen.reader.zebra.inter.INetQuestParams;
import com.ixlefen.reader.zebra.utils.CastUtils;

import java.io.InputStream;

public class PageFrameUtil {

    public static <T> T findView(View decorView, @IdRes int resId, Class<T> targetClass) {
        View view = decorView.findViewById(resId);
        if (view != null) {
            // targetClass only fixes the type T and is never checked here.
            return CastUtils.cast(view);
        }
        return null;
    }

    /**
     * 初始化 Zebra 框架配置
     */
    public static void initZebraConfig() {
        // Each request Zebra makes is answered by opening a fresh stream through openSyncStream.
        ZebraConfig.Builder builder = new ZebraConfig.Builder(Init.application, params -> openSyncStream(params));
        builder.setDebug(false);
        ZebraConfig.init(builder);
    }

    private static InputStream openSyncStream(INetQuestParams netQuestParams) throws Exception {
        return new ZebraSyncProtocolTask(netQuestParams).openStream();
    }
}
