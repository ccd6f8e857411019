// Stand-in for the chat UI kit's contact module (tuicontact) entry to a chat: type 1 opens the one-to-one chat
// with chatId, type 2 the group chatId; the room bean goes along to the page.
package com.tencent.qcloud.tuikit.tuicontact.classicui.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIBaseChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity;

import java.io.Serializable;

public class ContactStartChatUtils {
    public static void startChatActivity(String chatId, int chatType, String chatName, Serializable roomBean) {
        Context context = TUIConfig.getAppContext();
        Class<?> page = chatType == V2TIMConversation.V2TIM_GROUP ? TUIGroupChatActivity.class : TUIC2CChatActivity.class;
        Intent intent = new Intent(context, page);
        intent.putExtra(TUIBaseChatActivity.CHAT_ID, chatId);
        intent.putExtra(TUIBaseChatActivity.CHAT_TYPE, chatType);
        intent.putExtra(TUIBaseChatActivity.CHAT_NAME, chatName);
        intent.putExtra(TUIBaseChatActivity.ROOM_BEAN, roomBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
