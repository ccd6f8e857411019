// Stand-in for the chat UI kit's (tuichat) group chat page.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

public class TUIGroupChatActivity extends TUIBaseChatActivity {
}
