// Stand-in for the chat UI kit's (tuiconversation) conversation list: avatar (the app's ChatConversationIconView),
// name, last message, time and unread count per conversation, kept current while shown. A click opens the chat
// unless a listener takes it.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.util.DateTimeUtil;
import com.tencent.qcloud.tuikit.tuicontact.classicui.util.ContactStartChatUtils;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationListLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversation);
    }

    public interface OnTotalUnreadChangedListener {
        void onTotalUnreadChanged(long totalUnreadCount);
    }

    private final List<ConversationInfo> conversations = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnTotalUnreadChangedListener onTotalUnreadChangedListener;
    private final ConversationPresenter presenter = new ConversationPresenter((list, unread) -> {
        conversations.clear();
        conversations.addAll(list);
        getAdapter().notifyDataSetChanged();
        if (onTotalUnreadChangedListener != null) {
            onTotalUnreadChangedListener.onTotalUnreadChanged(unread);
        }
    });

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stub_chat_conversation_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                bind(holder.itemView, position, conversations.get(position));
            }

            @Override
            public int getItemCount() {
                return conversations.size();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnTotalUnreadChangedListener(OnTotalUnreadChangedListener listener) {
        onTotalUnreadChangedListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.stop();
        super.onDetachedFromWindow();
    }

    private void bind(View item, int position, ConversationInfo info) {
        ((ChatConversationIconView) item.findViewById(R.id.stub_chat_conversation_avatar)).setConversation(info);
        ((TextView) item.findViewById(R.id.stub_chat_conversation_title)).setText(info.getTitle());
        ((TextView) item.findViewById(R.id.stub_chat_conversation_message)).setText(info.getLastMessageText());
        ((TextView) item.findViewById(R.id.stub_chat_conversation_time)).setText(DateTimeUtil.getTimeFormatText(new Date(info.getLastMessageTime() * 1000L)));
        TextView unread = item.findViewById(R.id.stub_chat_conversation_unread);
        unread.setVisibility(info.getUnRead() > 0 ? VISIBLE : GONE);
        unread.setText(String.valueOf(info.getUnRead()));
        item.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, info);
            } else {
                ContactStartChatUtils.startChatActivity(info.getId(),
                        info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C, info.getTitle(), null);
            }
        });
    }
}
