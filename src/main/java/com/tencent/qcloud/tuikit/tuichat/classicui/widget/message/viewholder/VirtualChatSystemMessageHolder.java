/*
 * Renders one row of the chat list for a virtual-chat system message, either as a theater-update
 * card or as a plain tips line. The constructor looks up both sets of views once, and layoutViews
 * runs on each bind: it picks the layout from the message type, shows the matching container and
 * hides the other, and decides whether the time header shows by comparing against the previous
 * adapter item. The card's actions go to onItemClickListener or open a qurl, and each bind
 * attaches analytics blocks that add an x5 JSON string. The same views are reused across messages,
 * so each bind resets listeners and text left by the previous one.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.tencent.qcloud.tuicore.util.DateTimeUtil;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.VirtualChatSystemMessageBean;
import com.xx.reader.virtualcharacter.bean.TheaterUpdateBean;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.baseutil.YWDeviceUtil;
import com.ixlefen.baseutil.YWResUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualChatSystemMessageHolder extends MessageBaseHolder {

    public static final String TAG = VirtualChatSystemMessageHolder.class.getSimpleName();

    private LinearLayout llTipsContainer;

    private TextView tvTipsContent, tvTipsDesc;

    private ConstraintLayout clTheaterUpdateContainer;

    private TextView chatTvTheaterTitle, chatTvTheaterDesc;

    private ImageView chatIvCloseTheater;

    private TextView chatTvEnterTheater, chatTvMoreTheater;

    private CheckBox chatSelectCheckbox;

    /**
     * Estimated width of one text line in pixels, used to lay out the card description. It is
     * multiplied by the line count when ellipsizing.
     */
    private int availableWidth;

    public VirtualChatSystemMessageHolder(View itemView) {
        super(itemView);
        llTipsContainer = itemView.findViewById(R.id.ll_tips_container);
        tvTipsContent = itemView.findViewById(R.id.chat_tv_tips_content);
        tvTipsDesc = itemView.findViewById(R.id.chat_tv_tips_desc);
        // Screen width minus 54dp, computed once per holder. It is not re-measured if the row's
        // real width differs.
        availableWidth = YWDeviceUtil.getScreenWidth() - YWCommonUtil.dp2px(54.0F);
        findTheaterUpdateViews(itemView);
    }

    /**
     * Fills the card from the bean and rewires every control to the current message. The listeners
     * capture messageBean and theaterUpdateBean, so each rebind replaces the closures from the
     * previous message.
     */
    private void bindTheaterUpdateUI(TUIMessageBean messageBean, TheaterUpdateBean theaterUpdateBean) {
        chatTvTheaterTitle.setText(theaterUpdateBean.getTitle());
        String content = theaterUpdateBean.getContent();
        // The old listener is cleared before restoring the stored checked state. Without this,
        // setChecked would fire the previous message's callback and report a "not remind" change
        // the user never made.
        chatSelectCheckbox.setOnCheckedChangeListener(null);
        chatSelectCheckbox.setChecked(theaterUpdateBean.getChecked());
        if (TextUtils.isEmpty(content)) {
            chatTvTheaterDesc.setText("");
        } else {
            // The bean is passed rather than the local content, and the helper reads getContent
            // again. The ellipsized text ends with the highlighted "详情" suffix.
            setTextWithEllipsize(chatTvTheaterDesc, 3, theaterUpdateBean, "详情", R.color.primary_content);
        }
        chatTvTheaterDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeQurl(v, theaterUpdateBean.getStoryDetailQurl());
                EventTrackAgent.trackView(v);
            }
        });
        chatTvMoreTheater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeQurl(v, theaterUpdateBean.getCharacterTabQurl());
                EventTrackAgent.trackView(v);
            }
        });
        chatTvEnterTheater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering the theater is delegated to the list listener with the load-story qurl.
                // If no listener is attached, only the tracking event runs.
                if (onItemClickListener != null) {
                    onItemClickListener.onEnterTheaterUpdate(messageBean, theaterUpdateBean.getLoadStoryQurl());
                }
                EventTrackAgent.trackView(v);
            }
        });
        chatIvCloseTheater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDeleteRemindTheaterUpdate(messageBean);
                }
                EventTrackAgent.trackView(v);
            }
        });
        // Attached only after setChecked above, so only user toggles reach here. The new state is
        // stored on the bean, so a rebind of the same item shows it again.
        chatSelectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                theaterUpdateBean.setChecked(isChecked);
                if (onItemClickListener != null) {
                    onItemClickListener.onNotRemindTheaterUpdate(messageBean, isChecked);
                }
                EventTrackAgent.trackView(buttonView);
            }
        });
        // 添加埋点
        StatisticsBinder.bind(clTheaterUpdateContainer, getStatistical("new_theater_hint", theaterUpdateBean));
        StatisticsBinder.bind(chatTvTheaterDesc, getStatistical("new_theater_detail", theaterUpdateBean));
        StatisticsBinder.bind(chatTvEnterTheater, getStatistical("load_new_theater", theaterUpdateBean));
        StatisticsBinder.bind(chatTvMoreTheater, getStatistical("more_theater", theaterUpdateBean));
        StatisticsBinder.bind(chatSelectCheckbox, getStatistical("close_theater_hint", theaterUpdateBean));
    }

    /**
     * Does nothing when the qurl is null or empty, or when the view's context is not an Activity.
     * Exceptions thrown while running the URL are logged at info level and swallowed, so a bad
     * link never crashes the row.
     */
    private void executeQurl(View v, String qurl) {
        Context context = v.getContext();
        if (qurl != null && !qurl.isEmpty() && context instanceof Activity) {
            try {
                URLCenter.excuteURL(((Activity) context), qurl);
            } catch (Exception e) {
                Logger.i(TAG, "executeQurl exception e = " + e.getMessage());
            }
        }
    }

    private void findTheaterUpdateViews(View view) {
        clTheaterUpdateContainer = view.findViewById(R.id.cl_theater_update_container);
        chatTvTheaterTitle = view.findViewById(R.id.chat_tv_theater_title);
        chatTvTheaterDesc = view.findViewById(R.id.chat_tv_theater_desc);
        chatIvCloseTheater = view.findViewById(R.id.chat_iv_close_theater);
        chatTvEnterTheater = view.findViewById(R.id.chat_tv_enter_theater);
        chatTvMoreTheater = view.findViewById(R.id.chat_tv_more_theater);
        chatSelectCheckbox = view.findViewById(R.id.chat_select_checkbox);
    }

    @NonNull
    private AppStaticButtonStat getStatistical(String blockID, TheaterUpdateBean theaterUpdateBean) {
        return new AppStaticButtonStat(blockID) {
            @Override
            public void collect(@Nullable DataSet data) {
                super.collect(data);
                if (data != null) {
                    data.put2("x5", getTheaterUpdateX5(theaterUpdateBean));
                    data.put2("pdid", "ai_chat_page");
                }
            }
        };
    }

    /**
     * Fits the content plus a trailing "   " and moreText into maxLines lines by width, then
     * colors moreText. Newlines are removed first, so the width sum over maxLines treats the text
     * as one flowing run.
     */
    private void setTextWithEllipsize (TextView textView, int maxLines, TheaterUpdateBean theaterUpdateBean, String moreText, int moreTextColor) {
        final String content = theaterUpdateBean.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String newContent = content.replace("\n", "");
        final TextPaint paint = textView.getPaint();
        // 计算展开文本的宽度
        final float moreTextWidth = paint.measureText(moreText);
        Log.i(TAG, "onGlobalLayout: moreTextWidth = " + moreTextWidth);
        // 计算最大显示内容的宽度
        final float contentMaxWidth = availableWidth * maxLines - moreTextWidth;
        final String more = newContent + "   " + moreText;
        final CharSequence text = TextUtils.ellipsize(more, paint, contentMaxWidth, TextUtils.TruncateAt.END);
        final String showText;
        // The untruncated candidate has the content, three spaces and the suffix. For content of
        // 100 chars and "详情" that is 105, so any shorter result from ellipsize means it was cut at
        // the end.
        final int expectedEllipsizeLength = newContent.length() + 3 + moreText.length();
        if (text.length() < expectedEllipsizeLength) {
            // 被裁剪
            final int textLength = text.length();
            // The room reserved for the rebuilt tail is the suffix, three spaces and one ellipsis
            // char; with "详情" that is 6. The same number of chars is dropped from the ellipsized
            // text, whose own last char is already the ellipsis.
            final int ellipsizeCharLen = moreText.length() + 3 + 1;
            final int tempContentMaxStartIndex = textLength - ellipsizeCharLen;
            final boolean hasShowContent = text.length() > ellipsizeCharLen;
            if (hasShowContent) {
                // 说明有可以显示的内容
                final CharSequence realContentText = text.subSequence(0, tempContentMaxStartIndex);
                showText = realContentText + "…" + "   " + moreText;
            } else {
                // Reached when the ellipsized text has 6 chars or fewer. Here the full content is
                // joined directly to moreText with no spaces or ellipsis.
                showText = newContent + moreText;
            }
        } else {
            // 没有被裁剪，显示的是完整内容
            showText = newContent + "   " + moreText;
        }
        // 设置右下角颜色
        final SpannableString spannable = new SpannableString(showText);
        final int showTextLength = showText.length();
        // Only the last moreText.length() chars are colored. This holds on every branch because
        // each one ends with moreText.
        final int expandIndex = showTextLength - moreText.length();
        // 设置展开文本的颜色
        spannable.setSpan(
                new ForegroundColorSpan(textView.getResources().getColor(moreTextColor)),
                expandIndex, showTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Starts from the holder's base x5 object, or an empty one when that is null, and adds
     * new_theater_id. A JSONException from put is ignored, so the base JSON is still returned.
     */
    public String getTheaterUpdateX5(TheaterUpdateBean theaterUpdateBean) {
        JSONObject jsonObject = getX5JsonObject();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("new_theater_id", theaterUpdateBean.getStoryId());
        } catch (JSONException ignore) {
        }
        return jsonObject.toString();
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_virtual_chat_system;
    }

    /**
     * Parses the x5 string and adds notice_id. If parsing fails, the original x5 string is
     * returned unchanged.
     */
    public String getX5WithId(int id) {
        String x5Json = getX5();
        try {
            JSONObject jsonObject = new JSONObject(x5Json);
            jsonObject.put("notice_id", id);
            x5Json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return x5Json;
    }

    @Override
    public void layoutViews(final TUIMessageBean msg, final int position) {
        // Messages of any other bean type leave the row exactly as it was last bound.
        if (!(msg instanceof VirtualChatSystemMessageBean)) {
            return;
        }
        final VirtualChatSystemMessageBean vcSystemMessageBean = ((VirtualChatSystemMessageBean) msg);
        final int type = vcSystemMessageBean.getType();
        final TheaterUpdateBean theaterUpdateBean = vcSystemMessageBean.getTheaterUpdateBean();
        // Only a THEATER_UPDATE message that also has a theater bean gets the theater card.
        // Everything else falls through to the plain tips layout.
        if (VirtualChatSystemMessageBean.THEATER_UPDATE == type && theaterUpdateBean != null) {
            // 为剧场剧情更新
            boolean shouldShowTime = !(position <= 1);
            // 显示顶部时间
            if (shouldShowTime) {
                // 获取上一条数据
                TUIMessageBean prevMessageBean = mAdapter.getItem(position - 1);
                // When the adapter returns null for the previous item, the time label keeps
                // whatever visibility it had.
                if (prevMessageBean != null) {
                    long prevTimestamp = prevMessageBean.getMessageTime();
                    long timestamp = msg.getMessageTime();
                    long timeInterval = timestamp - prevTimestamp;
                    if (timeInterval >= showTimeInterval) {
                        chatTimeText.setVisibility(View.VISIBLE);
                        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(timestamp * 1000L)));
                    } else {
                        chatTimeText.setVisibility(View.GONE);
                    }
                }
            } else {
                chatTimeText.setVisibility(View.VISIBLE);
                chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMessageTime() * 1000L)));
            }
            // 隐藏默认气泡系统
            llTipsContainer.setVisibility(View.GONE);
            // 显示剧情更新气泡
            clTheaterUpdateContainer.setVisibility(View.VISIBLE);
            // 更新UI信息
            bindTheaterUpdateUI(msg, theaterUpdateBean);
        } else {
            // 默认内容
            clTheaterUpdateContainer.setVisibility(View.GONE);
            // Clears card state from a previously bound theater message. Removing the checkbox
            // listener keeps the hidden card's callback from firing for this message.
            chatTvTheaterDesc.setText("");
            chatSelectCheckbox.setOnCheckedChangeListener(null);
            llTipsContainer.setVisibility(View.VISIBLE);
            String content = vcSystemMessageBean.getContent();
            String desc = vcSystemMessageBean.getDesc();
            SpannableString spannableString = null;
            if (!TextUtils.isEmpty(content)) {
                // Content and desc are joined with one space, and desc is colored. For example,
                // content "Hi" and desc "go" give "Hi go" with the span over indices 3 to 5. An
                // empty desc leaves a trailing space and no span.
                spannableString = new SpannableString(desc == null ? content : content + " " + desc);
                if (desc != null && !desc.isEmpty()) {
                    spannableString.setSpan(new ForegroundColorSpan(YWResUtil.getColor(itemView.getContext(), R.color.primary_content)), content.length() + 1, content.length() + desc.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
            }
            // An empty content leaves no spannable. The tips container then becomes INVISIBLE,
            // which keeps its space, rather than GONE.
            if (spannableString != null) {
                llTipsContainer.setVisibility(View.VISIBLE);
                tvTipsContent.setText(spannableString);
                tvTipsDesc.setText("");
            } else {
                llTipsContainer.setVisibility(View.INVISIBLE);
                tvTipsContent.setText("");
                tvTipsDesc.setText("");
            }

            // On the plain tips path the time also requires visible tip text, so an empty tip
            // never shows a lone timestamp.
            if (position <= 1) {
                if (spannableString != null) {
                    chatTimeText.setVisibility(View.VISIBLE);
                    chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMessageTime() * 1000L)));
                } else {
                    chatTimeText.setVisibility(View.GONE);
                }
            } else {
                TUIMessageBean prevMessageBean = mAdapter.getItem(position - 1);
                if (prevMessageBean != null) {
                    long prevTimestamp = prevMessageBean.getMessageTime();
                    long timestamp = msg.getMessageTime();
                    long timeInterval = timestamp - prevTimestamp;
                    if (timeInterval >= showTimeInterval && spannableString != null) {
                        chatTimeText.setVisibility(View.VISIBLE);
                        chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(timestamp * 1000L)));
                    } else {
                        chatTimeText.setVisibility(View.GONE);
                    }
                }
            }
        }
        // 这里单独添加一个埋点
        StatisticsBinder.bind(itemView, new AppStaticButtonStat("notice") {
            @Override
            public void collect(@Nullable DataSet data) {
                super.collect(data);
                if (data != null) {
                    data.put2("x5", getX5WithId(vcSystemMessageBean.getType()));
                    data.put2("pdid", "ai_chat_page");
                }
            }
        });
        // Forces the row back to wrap_content and visible, so it sizes to the current content
        // whatever was set on this reused view before.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setVisibility(View.VISIBLE);
        // Listeners are rebound on each bind because they capture position and msg. The return
        // value true consumes the long press, so no click follows it.
        tvTipsContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    // Enter-room notices swallow the long press without notifying the listener.
                    if (vcSystemMessageBean.isEnterInRoom()) {
                        // 该类消息不做响应
                        return true;
                    }
                    onItemClickListener.onMessageLongClick(tvTipsContent, position, msg);
                }
                return true;
            }
        });
        // A tap forwards the whole row view, not the text view, to the listener, followed by
        // tracking.
        tvTipsContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageClick(itemView, position, msg);
                }
                EventTrackAgent.trackView(v);
            }
        });
    }
}
