/*
 * Bridges calls from page JavaScript to the hosting screen. Most handlers act only when the
 * activity given at construction is a WebBrowserForContents; they adjust its title bar, back
 * behaviour or check button, or answer the page by loading a "javascript:" URL that calls a
 * function name the page supplied. The other handlers work with any host: dialog closing goes to
 * the listener set with setDialogCloseCallBack, global events are posted on the LiveDataBus
 * channel "notification_global_web_view", and key/value pairs are written to and read back from
 * GlobalConfig. Exceptions caught inside the try blocks are logged or printed rather than thrown
 * back to the caller.
 */
package com.ixlefen.dreamer.web.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.baseutil.livedatabus.LiveDataBus;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.web.activity.WebBrowserForContents;
import com.ixlefen.dreamer.web.utils.JSCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSContent extends JsBridge.JsHandler {
    /**
     * Set only through setDialogCloseCallBack; while it is null, closeDialog only logs.
     */
    private JsContentCallBack dialogCloseCallBack;
    /**
     * Host screen; handlers test it against WebBrowserForContents before casting, so with any
     * other host those handlers do nothing.
     */
    private Activity activity;

    public JSContent(Activity activity) {
        this.activity = activity;
    }

    public void setDialogCloseCallBack(JsContentCallBack callBack) {
        dialogCloseCallBack = callBack;
    }

    /**
     * Passes the page's callback name to the browser, which uses it to intercept the back action.
     */
    public void setCloseCallback(String callback) {
        Log.d("setCloseCallback", "callback：" + callback);
        if (activity instanceof WebBrowserForContents) {
            ((WebBrowserForContents) activity).setInterceptBackCallback(
                    callback);
        }
    }

    public void setNoTitleBar() {
        if (activity instanceof WebBrowserForContents) {
            try {
                WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
                webBrowserForContents.setNoTitleBar();
            } catch (Exception e) {
                Logger.e("JSContent", "error：" + e.getMessage());
            }

        }
    }

    /**
     * Forwards the page's result string unchanged to the registered listener, if there is one.
     */
    public void closeDialog(String result) {
        Log.d("jscontent", "closeDialog "+result);
        if (dialogCloseCallBack != null) {
            dialogCloseCallBack.onDialogClosed(result);
        }
    }

    /**
     * 设置标题栏右侧button
     */
    public void setTitleBarRightButton(String title, String callback) {
        if (activity instanceof WebBrowserForContents) {
            try {
                WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
                webBrowserForContents.setRightTextButton(title, callback);
            } catch (Exception e) {
                Logger.e("JSContent", e.getMessage());
            }
        }
    }
    /**
     * 设置标题栏右侧Checkbox，"1" 为选中
     */
    public void setWebTitlebarCheckIcon(String callback) {
        Logger.e("jscontent", callback);
        if (activity instanceof WebBrowserForContents) {
            try {
                WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
                // Only the exact string "1" checks the box; any other value, including "true",
                // unchecks it.
                webBrowserForContents.setCheckButton(callback.equals("1"));
            } catch (Exception e) {
                Logger.e("JSContent", e.getMessage());
            }
        }
    }

    /**
     * 设置标题栏颜色
     */
    public void setWebTitleBarColor(String titleBarColor){
        if (activity instanceof WebBrowserForContents) {
            try {
                WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
                // The argument is a JSON object such as {"titlebarcolor":"#FFFFFF"}; a missing or
                // empty field leaves the colour as it is, and malformed JSON is only logged.
                JSONObject jsObject = new JSONObject(titleBarColor);
                String colorString = jsObject.optString("titlebarcolor");
                if(!TextUtils.isEmpty(colorString)){
                    webBrowserForContents.setTitleBarColor(colorString);
                }
            } catch (JSONException e) {
                Logger.e("JSContent", e.getMessage());
            }
        }
    }

    /**
     * 设置标题颜色
     */
    public void titleColor(String titleColorStr){
        if (activity instanceof WebBrowserForContents) {
            try {
                WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
                // Same pattern as the title bar colour, but the field read is "titleColor".
                JSONObject jsObject = new JSONObject(titleColorStr);
                String colorString = jsObject.optString("titleColor");
                if(!TextUtils.isEmpty(colorString)){
                    webBrowserForContents.setTitleColor(colorString);
                    Logger.d("JSContent-titleColor","JS set titleColor");
                }
            } catch (JSONException e) {
                Logger.e("JSContent", e.getMessage());
            }
        }
    }

    /**
     * 设置返回时是否回到页面，"true"（不区分大小写）为是
     */
    public void setIsBackToPage(String isBackToPage) {
        if (activity instanceof WebBrowserForContents) {
            try {
                // Null or empty input leaves the setting untouched; otherwise "TRUE" is lowered to
                // "true" and enables it, while any other word such as "yes" disables it.
                if(!TextUtils.isEmpty(isBackToPage)){
                    isBackToPage = isBackToPage.toLowerCase();
                    WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
                    webBrowserForContents.setIsBackToPage("true".equals(isBackToPage));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取标题栏的高度
     */
    public void getTitleBarHeight(String callback) {
        if (activity instanceof WebBrowserForContents) {
            try {
                WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
                int height = webBrowserForContents.getTitleBarHeight();
                if (webBrowserForContents.mWebPage != null) {
                    // Answers by calling the page's function: with callback "onHeight" and a
                    // height of 48 this loads javascript:onHeight(48);. The callback name is
                    // inserted exactly as received.
                    webBrowserForContents.mWebPage.loadUrl("javascript:" + callback + "(" + height + ");");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replies through the host's JSCallback.callback with a JSON string holding the last back URL
     * and whether the back button was clicked; if a put fails, the reply still goes out with
     * whatever fields were already added.
     */
    public void getBackPathName(String callback) {
        if (activity instanceof WebBrowserForContents) {
            WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
            JSONObject result = new JSONObject();
            try {
                result.put("url", webBrowserForContents.getLastBackUrl());
                // The flag is sent as 1 or 0, not as a JSON boolean.
                result.put("isClickedBackBtn", webBrowserForContents.isClickedBackBtnAndReInit() ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((JSCallback) activity).callback(callback, result.toString());
        }
    }

    /**
     * 设置返回键回调
     */
    public void setBackKeyCallback(String invokeStr) {
        if (activity instanceof WebBrowserForContents) {
            try {
                WebBrowserForContents webBrowserForContents = (WebBrowserForContents) activity;
                webBrowserForContents.setBackKeyCallback(invokeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 派发全局事件
     */
    public void dispatchGlobalEvent(String eventname, String eventData) {
        Logger.i("JSContent", "[dispatchGlobalEvent] eventName =" + eventname +  " jsonParams = " + eventData, true);
        Pair<String, String> pair = new Pair<>(eventname, eventData);
        // Posts the name and the raw data string as one pair; postValue may be called off the main
        // thread, and observers of the channel receive the event whatever kind of host this is.
        LiveDataBus.getInstance().with("notification_global_web_view").postValue(pair);
    }

    /**
     * 本地存储
     */
    public void setEvaluateJSParam(String parameter) {
       try{
            Logger.i("JSContent", "[setEvaluateJSParam] data " + parameter, true);
            // Expects {"key":...,"value":...}; optString turns a missing field into an empty
            // string, which is then stored as it is.
            JSONObject object = new JSONObject(parameter);
            String key = object.optString("key");
            String value = object.optString("value");
            //设置到config里
           GlobalConfig.INSTANCE.setConfigValue(key, value);
       }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取存储的参数，并通过页面的回调函数返回
     */
    public void getEvaluateJSParam(String parameter) {

        try {
            Logger.i("JSContent", "[getEvaluateJSParam] data " + parameter, true);
            // Expects {"key":...,"eventName":...,"callback":...}; the stored value goes back as
            // the second argument of the page's callback, after the quoted event name.
            JSONObject object = new JSONObject(parameter);

            String key = object.optString("key");
            String eventname = object.optString("eventName");
            String callback = object.optString("callback");

            String value = GlobalConfig.INSTANCE.getConfigValue(key);

            Logger.i("JSContent", "[getEvaluateJSParam] value " + value, true);

            // With callback "cb", eventName "e" and a stored value of 5, this loads
            // javascript:cb("e",5).
            if (activity instanceof WebBrowserForContents) {
                ((WebBrowserForContents) activity).mWebPage.loadPlainUrl("javascript:"+ callback +"("+ JSONObject.quote(eventname) +","+ toJsValue(value) +")");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a stored string into a JavaScript literal. Wrapping it in brackets lets JSONArray
     * parse bare numbers and objects: "5" gives one element and stays 5, and "[1,2]" stays an
     * array. Text that fails to parse, or that parses to more than one element such as "1,2", is
     * quoted whole with JSONObject.quote. Null or empty input is returned unchanged.
     */
    private static String toJsValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            JSONArray array = new JSONArray("[" + value + "]");
            if (array.length() == 1) {
                String json = array.toString();
                return json.substring(1, json.length() - 1);
            }
        } catch (JSONException e) {
            Logger.e("JSContent", e.getMessage());
        }
        return JSONObject.quote(value);
    }

    /**
     * Receives the raw result string that closeDialog was given.
     */
    public interface JsContentCallBack {
        void onDialogClosed(String result);
    }

    /**
     * Writes messages from the page to the error-level log under the tag JSContent.
     */
    public void consoleLog(String msg) {
        Logger.e("JSContent", "[consoleLog] " + msg, true);
    }

}
