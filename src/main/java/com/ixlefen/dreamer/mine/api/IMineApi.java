package com.ixlefen.dreamer.mine.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.xx.reader.api.listener.OnFeedbackListener;

import org.json.JSONObject;

/**
 * The MINE part's service, looked up through ARouter under "/mine/api" (MineImpl). IProvider's
 * init(Context) registers the teen-mode lifecycle listener.
 */
public interface IMineApi extends IProvider {

    /** Opens the full-screen list page; bundle holds request_type and its filters. */
    void openPage(Activity activity, String title, Bundle bundle);

    void showFeedback(Context context, JSONObject jsonParams, boolean needAppendLog, OnFeedbackListener listener);

    /** Called when the MINE tab first shows. */
    void openMyCenter(Activity activity);
}
