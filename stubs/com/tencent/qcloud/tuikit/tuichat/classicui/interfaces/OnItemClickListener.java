// Stand-in for the chat UI kit's (tuichat) message list listener, with the app's theater-update actions.
package com.tencent.qcloud.tuikit.tuichat.classicui.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public interface OnItemClickListener {
    void onMessageClick(View view, int position, TUIMessageBean messageBean);

    void onMessageLongClick(View view, int position, TUIMessageBean messageBean);

    void onEnterTheaterUpdate(TUIMessageBean messageBean, String qurl);

    void onDeleteRemindTheaterUpdate(TUIMessageBean messageBean);

    void onNotRemindTheaterUpdate(TUIMessageBean messageBean, boolean notRemind);
}
