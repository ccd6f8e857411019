// Stand-in for the chat UI kit's (tuichat) quote of a message in a reply. The stand-in chat page quotes
// nothing; message beans name their quote type.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

public abstract class TUIReplyQuoteBean {
}
