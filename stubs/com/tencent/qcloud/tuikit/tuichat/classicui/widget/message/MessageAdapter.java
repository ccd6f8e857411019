// Stand-in for the chat UI kit's (tuichat) message list adapter. Position 0 is a header row, so the message
// at adapter position p is getItem(p) and its predecessor getItem(p - 1). While selecting, picked rows are marked.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.VirtualChatSystemMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.MessageBaseHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.TextMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.VirtualChatSystemMessageHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_SYSTEM = 2;

    private final List<TUIMessageBean> messages = new ArrayList<>();
    private final Set<TUIMessageBean> selected = new HashSet<>();
    private boolean selecting;
    private OnItemClickListener onItemClickListener;
    private String x5 = "{}";

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** The statistics fields (JSON) that the rows report. */
    public String getX5() {
        return x5;
    }

    public void setX5(String x5) {
        this.x5 = x5;
    }

    public void addMessage(TUIMessageBean message) {
        messages.add(message);
        notifyItemInserted(messages.size());
    }

    public void clear() {
        messages.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
        selected.clear();
        notifyDataSetChanged();
    }

    public void toggleSelected(TUIMessageBean message) {
        if (!selected.remove(message)) {
            selected.add(message);
        }
        notifyDataSetChanged();
    }

    /** The selected messages in the list's order. */
    public List<TUIMessageBean> getSelected() {
        List<TUIMessageBean> list = new ArrayList<>();
        for (TUIMessageBean message : messages) {
            if (selected.contains(message)) {
                list.add(message);
            }
        }
        return list;
    }

    /** The message at an adapter position; null for the header. */
    public TUIMessageBean getItem(int position) {
        return position <= 0 || position > messages.size() ? null : messages.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : getItem(position) instanceof VirtualChatSystemMessageBean ? TYPE_SYSTEM : TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View header = new View(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(8)));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.stub_chat_message_item, parent, false);
        MessageBaseHolder holder = viewType == TYPE_SYSTEM ? new VirtualChatSystemMessageHolder(item) : new TextMessageHolder(item);
        holder.mAdapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageBaseHolder) {
            MessageBaseHolder messageHolder = (MessageBaseHolder) holder;
            messageHolder.onItemClickListener = onItemClickListener;
            messageHolder.layoutViews(getItem(position), position);
            holder.itemView.setBackgroundResource(selected.contains(getItem(position)) ? R.color.stub_chat_selected : 0);
        }
    }
}
