/*
 * Asks the server whether one item may be opened in younger mode and reports the answer to an
 * IYoungerModeCallBack. The constructor fixes the query once. check() wraps the query in a
 * YoungerModeCheckTask and queues it on ReaderTaskHandler, and the listener maps each response or
 * connection error to onMessage, onPass or onError. Each call to check() sends a new request.
 */
package com.xx.pay.youngermode;

import android.text.TextUtils;

import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.task.YoungerModeCheckTask;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.task.ReaderTaskHandler;

import org.json.JSONObject;

/**
 * 未成年模式检查者
 * 请求服务器检查数据是否属于未成年可看范围内，并通过回调通知结果。
 */
public class YoungerModeCheckpoint {
    private final String query;
    private final IYoungerModeCallBack callback;

    public YoungerModeCheckpoint(IYoungerModeCallBack callback, String query, int type, long dataId) {
        this.callback = callback;
        // Appends the parameters straight onto the caller's query with no separator, so the query
        // must already end in '?' or '&'. For example, base 'check?' with type 2 and dataId 15
        // gives 'check?type=2&count=15'.
        query += "type=" + type + "&count=" + dataId;
        this.query = query;
    }

    public void check() {
        // Logs and returns without any callback, so the caller gets no answer in this case.
        if (TextUtils.isEmpty(query)) {
            YWPayLogger.logError("YoungerModeCheckpoint", "check is null");
            return;
        }
        if (callback == null) {
            YWPayLogger.logError("YoungerModeCheckpoint", "mYoungerModeCallBack is null");
            return;
        }
        YoungerModeCheckTask check = new YoungerModeCheckTask(new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                callback.onError();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String content, long flow) {
                try {
                    // A body that is not valid JSON throws here, and the catch turns that into
                    // onError.
                    JSONObject json = new JSONObject(content);
                    // optInt yields 0 when code is missing or not a number, and 0 falls through to
                    // onPass.
                    int code = json.optInt("code");
                    // 服务器返回 -99819 表示未通过未成年模式检查
                    if (code == -99819) {
                        // optString gives an empty string when msg is missing, so onMessage may
                        // receive empty text.
                        String msg = json.optString("msg");
                        callback.onMessage(msg);
                    } else {
                        callback.onPass();
                    }
                } catch (Exception e) {
                    callback.onError();
                    YWPayLogger.logError("YoungerModeCheckpoint", "check error: " + e.getMessage());
                }
            }
        }, query);

        ReaderTaskHandler.getInstance().addTask(check);
    }

}
