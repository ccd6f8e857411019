// Stand-in for the chat UI kit's (tuiconversation) group avatar source: the faces of the group's members.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;

import java.util.ArrayList;
import java.util.List;

public class ConversationIconPresenter {
    public void getGroupMemberIconList(String groupID, IUIKitCallback<List<Object>> callback) {
        if (!TUILogin.isUserLogined()) {
            callback.onError("TUIConversation", V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(new ArrayList<>(V2TIMManager.getInstance().getGroupMemberFaceUrls(groupID)));
    }
}
