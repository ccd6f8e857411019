// Stand-in for the chat UI kit's (tuichat) message row: a time line above the content that each kind of
// message lays out from its own layout (getVariableLayout).
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {
    public MessageAdapter mAdapter;
    public OnItemClickListener onItemClickListener;
    protected TextView chatTimeText;
    /** Seconds between two messages beyond which the later one shows its time. */
    protected long showTimeInterval = 5 * 60;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        chatTimeText = itemView.findViewById(R.id.stub_chat_message_time);
        FrameLayout content = itemView.findViewById(R.id.stub_chat_message_content);
        LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), content, true);
    }

    public abstract int getVariableLayout();

    public abstract void layoutViews(TUIMessageBean msg, int position);

    public String getX5() {
        return mAdapter.getX5();
    }

    public JSONObject getX5JsonObject() {
        try {
            return new JSONObject(getX5());
        } catch (JSONException e) {
            return null;
        }
    }
}
