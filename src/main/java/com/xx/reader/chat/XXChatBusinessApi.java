/*
 * Singleton that puts the chat SDK's share hooks onto the app's own share screens through
 * RoleShareUtil. Both hooks pass the context on only when it is an Activity, so an application
 * context arrives as null.
 */
package com.xx.reader.chat;

import android.app.Activity;
import android.content.Context;

import com.qq.reader.component.logger.Logger;
import com.tencent.qcloud.tuikit.tuichat.IXXBusinessApi;
import com.xx.reader.share.RoleShareUtil;
import com.xx.reader.ugc.role.bean.RoleChatShareBean;
import com.xx.reader.virtualcharacter.bean.SingleMemoryBean;
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean;
import com.xx.reader.virtualcharacter.bean.XxChatRole;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XXChatBusinessApi implements IXXBusinessApi {
     @NotNull
     private static final String TAG = "XXChatBusinessApi";

     @NotNull
     public static final XXChatBusinessApi INSTANCE = new XXChatBusinessApi();

     /**
      * Private so that INSTANCE stays the only object handed to the chat SDK.
      */
     private XXChatBusinessApi(){}

     @Override
     public void onDreamShare(@Nullable Context context, @Nullable String memoryId, @Nullable String title, @Nullable String content) {
          // A dream share needs the memory id, so without one nothing happens; title and content
          // may still be null.
          if (memoryId == null)
               return;
          RoleShareUtil.INSTANCE.jumpVcDreamShareActivity(context instanceof Activity ? (Activity)context : null, memoryId, title, content);
     }

     @Override
     public void onMessageShare(@Nullable Context context, @Nullable String title, @Nullable List<SingleMemoryBean> messages, @Nullable List<? extends XxChatRole> members, @Nullable String userAvatar, @Nullable String userName, @Nullable String templeCover, @Nullable List<XxChatCharacterBean> userCharacters, int customShareId) {
          Logger.i(TAG, "[onMessageShare] invoked. messages = " + messages, true);
          // No null checks here: messages, members and the other arguments are packed into the
          // bean in the order given, and sharing goes ahead even when they are null.
          RoleChatShareBean params = new RoleChatShareBean(messages, members, userAvatar, userName, templeCover, userCharacters, customShareId);
          RoleShareUtil.INSTANCE.shareChat(context instanceof Activity ? (Activity)context : null, params);
     }
}
