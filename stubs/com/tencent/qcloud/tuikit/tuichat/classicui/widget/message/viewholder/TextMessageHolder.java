// Stand-in for the chat UI kit's (tuichat) text message row: a bubble beside the sender's avatar, on the right
// for the user's own messages; in a group the sender's name above it.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.component.gatherimage.UserIconView;
import com.tencent.qcloud.tuicore.util.DateTimeUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.util.Date;

public class TextMessageHolder extends MessageBaseHolder {
    private final LinearLayout row;
    private final UserIconView leftAvatar;
    private final UserIconView rightAvatar;
    private final TextView name;
    private final TextView text;

    public TextMessageHolder(View itemView) {
        super(itemView);
        row = itemView.findViewById(R.id.stub_chat_message_row);
        leftAvatar = itemView.findViewById(R.id.stub_chat_message_left_avatar);
        rightAvatar = itemView.findViewById(R.id.stub_chat_message_right_avatar);
        name = itemView.findViewById(R.id.stub_chat_message_name);
        text = itemView.findViewById(R.id.stub_chat_message_text);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.stub_chat_message_text;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        TUIMessageBean prev = mAdapter.getItem(position - 1);
        boolean showTime = prev == null || msg.getMessageTime() - prev.getMessageTime() >= showTimeInterval;
        chatTimeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMessageTime() * 1000L)));

        boolean self = msg.isSelf();
        row.setGravity(self ? Gravity.END : Gravity.START);
        leftAvatar.setVisibility(self ? View.GONE : View.VISIBLE);
        rightAvatar.setVisibility(self ? View.VISIBLE : View.GONE);
        (self ? rightAvatar : leftAvatar).setIconUrl(msg.getV2TIMMessage().getFaceUrl());
        name.setVisibility(!self && msg.getV2TIMMessage().getGroupID() != null ? View.VISIBLE : View.GONE);
        name.setText(msg.getUserDisplayName());
        text.setText(msg.onGetDisplayString());
        text.setBackgroundResource(self ? R.drawable.stub_chat_bubble_self : R.drawable.stub_chat_bubble_other);
        text.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageClick(itemView, position, msg);
            }
        });
        text.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageLongClick(text, position, msg);
            }
            return true;
        });
    }
}
