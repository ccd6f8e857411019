/*
 * Lets a web page drive virtual-character actions through the JS bridge, with each public method
 * taking the page's JSON string as its argument. setMyImage and createStory parse the JSON and
 * open a screen through a router service, passing the page's callback name along. createStory
 * first asks the user to log in when needed, then runs itself again. dissolveGroup and
 * notifyChatInfoUpdated send no screen; they post events on LiveDataBus channels for native
 * listeners. All methods share the activity given at construction.
 */
package com.ixlefen.dreamer.web.js;

import android.app.Activity;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi;
import com.xx.reader.virtualcharacter.bean.ChatInfoUpdatedBean;
import com.ixlefen.baseutil.ext.JsonUtilKt;
import com.ixlefen.baseutil.livedatabus.LiveDataBus;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.ugc.api.UGCApi;

import org.json.JSONException;
import org.json.JSONObject;

public class JSVirtualCharacter extends JsBridge.JsHandler {

    /**
     * Context used both to start routed screens and to show the login flow.
     */
    private Activity activity;

    public JSVirtualCharacter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 我的形象
     * @param json  {
     *      "callback":"xxx",
     *      "gender":
     *      "fromType":
     *      }
     */
    public void setMyImage(final String json) {
        Logger.i("JSVirtualCharacter","setMyImage json =" + json, true);
        try {
            // Only this constructor throws JSONException, on malformed JSON; nothing is routed
            // then and the page gets no reply.
            JSONObject params = new JSONObject(json);

            // The opt getters never throw: a missing key gives "" for strings and 0 for ints, so
            // {"callback":"cb"} starts the screen with gender 0 and fromType 0.
            String callback = params.optString("callback");
            int gender = params.optInt("gender");
            int fromType = params.optInt("fromType");

            YWRouter.getService(IVirtualCharacterApi.class).startSetMyImage(activity,60017,gender,fromType,callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * json 格式：
     * {
     *     "callback":"xxx",
     *     "characterId":"xxx", // 形象id
     *     "newVisibleType": 0,
     * }
     */
    public void createStory(final String json) {
        Logger.i("JSVirtualCharacter","[createStory] json =" + json, true);
        // The login prompt only appears when the activity is a ReaderBaseActivity; with any other
        // activity the request goes ahead even while logged out.
        if (!LoginManager.isLogin() && activity instanceof ReaderBaseActivity) {
            Logger.e("JSVirtualCharacter","[createStory] not login.", true);
            // 登录成功后重新执行
            LoginManager.login(activity, new Runnable() {
                @Override
                public void run() {
                    // Runs again with the same captured JSON once login succeeds, and this time
                    // passes the login check.
                    createStory(json);
                }
            });
            return;
        }
        try {
            JSONObject params = new JSONObject(json);

            String callback = params.optString("callback");
            String characterId = params.optString("characterId");
            int newVisibleType = params.optInt("newVisibleType");

            YWRouter.getService(UGCApi.class).startStoryCreateForResult(activity,60018,callback, characterId, newVisibleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解散群聊，通过LiveDataBus发送群聊已解散消息
     * @param json 未使用
     */
    public void dissolveGroup(final String json) {
        // The JSON argument is ignored; listeners on this channel only ever receive true.
        LiveDataBus.getInstance().with("virtual_character:chat_group_dissolved", Boolean.class).postValue(true);
    }

    /**
     * 更新聊天信息，解析为ChatInfoUpdatedBean后通过LiveDataBus分发
     * @param json ChatInfoUpdatedBean 的json
     */
    public void notifyChatInfoUpdated(final String json) {
        ChatInfoUpdatedBean bean = JsonUtilKt.toObject(json, ChatInfoUpdatedBean.class);
        // Nothing is posted when the JSON cannot be turned into a bean and null comes back.
        if (bean != null) {
            LiveDataBus.getInstance().with("virtual_character:chat_info_updated_event", ChatInfoUpdatedBean.class).postValue(bean);
        }
    }

}
