// Stand-in for the chat UI kit's (tuichat) one-to-one chat page; the app finishes the open one when it moves
// the user into a group (WeakTUIC2CActivityHolder).
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;

import com.tencent.qcloud.tuikit.tuichat.util.WeakTUIC2CActivityHolder;

public class TUIC2CChatActivity extends TUIBaseChatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeakTUIC2CActivityHolder.INSTANCE.setActivity(this);
    }
}
