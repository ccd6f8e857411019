/*
 * Shows a conversation's avatars in a ChatThreeAvatarView. For group conversations whose id starts
 * with vg_, member icons are fetched through ConversationIconPresenter and written back onto the
 * ConversationInfo. Other conversations use the icon URL list they already carry. A recycled view
 * can receive a late response, so the view records the bound conversation id and applies async
 * results only while that id still matches. View updates are posted to the UI thread through
 * BackgroundTasks.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.hook.view.HookRelativeLayout;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationIconPresenter;
import com.ixlefen.baseutil.YWCollectionUtil;
import com.ixlefen.dreamer.common.ui.widget.ChatThreeAvatarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatConversationIconView extends HookRelativeLayout {
    private static final String TAG = "ChatConversationIconVie";

    private ChatThreeAvatarView mIconView;

    private static final int icon_size = ScreenUtil.getPxByDp(50);
    private boolean showFoldedStyle = false;

    private ConversationIconPresenter presenter;
    /**
     * The conversation id from the most recent setConversation call; fetch callbacks compare
     * against it before touching the view.
     */
    private String mBoundConversationId;
    public ChatConversationIconView(Context context) {
        super(context);
        init();
    }

    public ChatConversationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatConversationIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The id is recorded before any fetch starts, so a response for a previously bound
     * conversation is dropped by the id check.
     */
    public void setConversation(final ConversationInfo conversation) {
        mBoundConversationId = conversation.getConversationId();
        // The vg_ test uses getId, the group id, while binding and staleness checks use
        // getConversationId.
        if (conversation.isGroup() && conversation.getId().startsWith("vg_")) {
            fillConversationUrlForGroup(conversation, 3);
        } else {
            this.setIconUrls(conversation.getIconUrlList(), conversation.getConversationId());
        }
    }

    private void fillConversationUrlForGroup(final ConversationInfo info, final int iconType) {
            this.fillFaceUrlList(info.getId(), info);
    }

    private void fillFaceUrlList(final String groupID, final ConversationInfo info) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // The request is issued from inside a UI-thread runnable; the callback results
                // decide which icons are kept.
                ChatConversationIconView.this.presenter.getGroupMemberIconList(groupID, new IUIKitCallback<List<Object>>() {
                    public void onSuccess(List<Object> data) {
                        Logger.i(TAG, "data.size() = " + data.size());
                        // With exactly two entries only the second is kept, so [a, b] becomes [b];
                        // any other size, including empty, is used unchanged.
                        if (data.size() == 2) {
                            List<Object> list = data.subList(1, 2);
                            info.setIconUrlList(list);
                            // The ConversationInfo is updated even when the view has moved on, so
                            // a later bind of the same conversation can reuse the list.
                            if (TextUtils.equals(mBoundConversationId, info.getConversationId()))
                                ChatConversationIconView.this.setIconUrls(list, info.getConversationId());
                        } else {
                            info.setIconUrlList(data);
                            if (TextUtils.equals(mBoundConversationId, info.getConversationId()))
                                ChatConversationIconView.this.setIconUrls(data, info.getConversationId());
                        }
                    }

                    // Errors are only logged; the view keeps whatever avatars it showed before.
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.i(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
                    }
                });
            }
        });
    }

    /**
     * Keeps only String entries, so [url1, 5, url2] shows url1 and url2. A null or empty list
     * clears the avatars by passing null.
     */
    public void setIconUrls(final List<Object> iconUrls,final   String conversationId) {

        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // mIconView is declared as ChatThreeAvatarView, so this check fails only when it
                // is null.
                if (ChatConversationIconView.this.mIconView instanceof ChatThreeAvatarView) {
                    if (YWCollectionUtil.isNotEmpty(iconUrls)) {
                        List<String> urlList = new ArrayList();
                        Iterator it = iconUrls.iterator();

                        while(it.hasNext()) {
                            Object face = it.next();
                            if (face instanceof String) {
                                urlList.add((String)face);
                            }
                        }

                        ChatConversationIconView.this.mIconView.setAvatarList(urlList);
                    } else {
                        ChatConversationIconView.this.mIconView.setAvatarList((List)null);
                    }

                }
            }
        });
    }

    /**
     * Called from every constructor; mIconView and presenter must exist before any setConversation
     * or setIconUrls call.
     */
    private void init() {
        inflate(getContext(), R.layout.chat_conversation_profile_icon_view, this);
        mIconView = findViewById(com.tencent.qcloud.tuicore.R.id.profile_icon);
        presenter = new ConversationIconPresenter();
    }

}
