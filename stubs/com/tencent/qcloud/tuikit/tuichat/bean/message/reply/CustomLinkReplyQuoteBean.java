// Stand-in for the chat UI kit's (tuichat) quote of a link message in a reply.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

public class CustomLinkReplyQuoteBean extends TUIReplyQuoteBean {
}
