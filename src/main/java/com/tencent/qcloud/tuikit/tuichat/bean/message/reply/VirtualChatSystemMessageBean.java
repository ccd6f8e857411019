/*
 * Parses the JSON payload of an IM custom message into a system notice for virtual-character chat.
 * onProcessMessage reads a numeric type and then fills at most one of content, an intimacy bean,
 * an emoji-rain bean, an egg bean or a theater-update bean. The is* predicates test that same
 * type, and onGetDisplayString joins content and desc for display. Getters only carry parsed
 * values after onProcessMessage has run.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import android.text.TextUtils;

import com.qq.reader.component.logger.Logger;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.dreamer.IntimacyIncreaseBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;
import com.xx.reader.virtualcharacter.bean.ChatEggBean;
import com.xx.reader.virtualcharacter.bean.ChatEmojiRainBean;
import com.xx.reader.virtualcharacter.bean.TheaterUpdateBean;
import com.ixlefen.baseutil.ext.JsonUtilKt;

import org.json.JSONObject;

public class VirtualChatSystemMessageBean extends TUIMessageBean {
    /**
     * Values compared against the payload's type field; only 15, 16, 17, 18 and 24 change how
     * content is parsed.
     */
    public static final int TYPE_SAVE_MEMORY = 1;
    public static final int TYPE_BRACKET = 4;

    public static final int TYPE_ENTER_SMALL_THEATER = 12;

    public static final int TYPE_EXIT_SMALL_THEATER = 13;

    public static final int CREATED_AND_SHARE = 7;

    public static final int ROOM_NAME_SETTING = 8;

    public static final int TYPE_RESTART_SMALL_THEATER = 22;

    public static final int SINGLE_CHAT_DOWNGRADE = 21;

    public static final int EMOJI_RAIN = 18;//emoji 下雨
    public static final int SKY_EGG = 17;//砸金蛋
    public static final int INTIMACY_SMALL_INCREASE = 15; // 好友亲密度小提升

    public static final int INTIMACY_BIG_INCREASE = 16; // 好友亲密度大提升

    public static final int THEATER_UPDATE = 24;

    public static final int ENTER_IN_ROOM = 23;//进入房间

    @Override

    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    private static final String TAG = "VirtualChatSystemMessag";

    /**
     * 0 before onProcessMessage, -1 when the payload lacks a type key, which matches no constant.
     */
    private int type;
    private String content;
    private String desc;

    /**
     * 对于不同type 的处理
     */
    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Decoded with the platform default charset; an empty result skips parsing and leaves
        // every field at its default.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // 获取 type
                type = jsonObject.optInt("type", -1);
                // optString yields an empty string, not null, for a missing key, so desc and qurl
                // are never null once this line has run.
                desc = jsonObject.optString("qdesc");
                qurl = jsonObject.optString("qurl");

                // For these structured types the bean comes from the content key and the content
                // field stays null, so display text falls back to desc.
                if (type == INTIMACY_SMALL_INCREASE || type == INTIMACY_BIG_INCREASE) {
                    intimacyIncreaseBean = JsonUtilKt.toObject(jsonObject.optString("content"), IntimacyIncreaseBean.class);
                } else {
                    if (type == EMOJI_RAIN) {
                        emojiRainBean = JsonUtilKt.toObject(jsonObject.optString("content"), ChatEmojiRainBean.class);
                    } else {
                        if (type == SKY_EGG) {
                            chatEggBean = JsonUtilKt.toObject(jsonObject.optString("content"), ChatEggBean.class);
                        } else {
                            if (type == THEATER_UPDATE) {
                                // Theater updates read the jsonObj key instead of content.
                                theaterUpdateBean = JsonUtilKt.toObject(jsonObject.optString("jsonObj"), TheaterUpdateBean.class);
                            } else {
                                content = jsonObject.optString("content");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Fields assigned before the failure keep their values, so type may be set while
                // the payload beans remain null.
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
            Logger.i(TAG, "type = " + type);

        }
    }

    /**
     * 是否与小剧场相关（进入、退出、重新开始）
     */
    public boolean isTheaterRelative() {
        // True for type 12, 13 or 22.
        return type == TYPE_ENTER_SMALL_THEATER || type == TYPE_EXIT_SMALL_THEATER || type == TYPE_RESTART_SMALL_THEATER;

    }

    public boolean isIntimacyIncreaseType() {
        return type == INTIMACY_SMALL_INCREASE || type == INTIMACY_BIG_INCREASE;

    }

    private IntimacyIncreaseBean intimacyIncreaseBean;

    private ChatEmojiRainBean emojiRainBean;
    private String qurl;

    private ChatEggBean chatEggBean;

    private TheaterUpdateBean theaterUpdateBean;

    /**
     * 是否是 emoji 下雨
     */
    public boolean isEmojiRain() {
        return type == EMOJI_RAIN;

    }

    public boolean isEnterInRoom() {

        return type == ENTER_IN_ROOM;

    }

    /**
     * 砸金蛋
     */
    public boolean isSkyEgg() {
        return type == SKY_EGG;

    }

    /**
     * 拼接 content 与 desc
     */
    @Override
    public String onGetDisplayString() {
        // Example: content "Hi" and desc "note" give "Hi: note". An empty desc returns content as
        // is, even null. A missing content key gives an empty string, so desc "note" alone yields
        // ": note".
        if (TextUtils.isEmpty(desc)) {
            return content;
        } else if (content == null) {
            return desc;
        } else {
            return content + ": " + desc;
        }

    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public IntimacyIncreaseBean getIntimacyIncreaseBean() {
        return intimacyIncreaseBean;
    }

    public ChatEmojiRainBean getEmojiRainBean() {
        return emojiRainBean;
    }

    public String getQurl() {
        return qurl;
    }

    public ChatEggBean getChatEggBean() {
        return chatEggBean;
    }

    public TheaterUpdateBean getTheaterUpdateBean() {
        return theaterUpdateBean;
    }


}
