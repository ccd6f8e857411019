package com.qq.reader.abtest_sdk;

import com.qq.reader.abtest_sdk.task.BaseTask;
import com.qq.reader.abtest_sdk.task.BaseTaskListener;

import org.json.JSONArray;
import org.json.JSONObject;

// 回调监听
class ABTest$2  implements BaseTaskListener<JSONObject> {
    ABTest abTest;
    BaseTaskListener listener;
    @Override
    public void onError(BaseTask<?, JSONObject> task, Exception e) {
        // Logs first, then forwards; the listener in fetchExperiments forwards first.
        e.printStackTrace();

        if (listener != null) {
            listener.onError(task, e);
        }
    }

    @Override
    public void onSuccess(BaseTask<?, JSONObject> task, JSONObject result) {
        // 更新实验配置列表
        JSONArray exps = result.optJSONArray("experiments");
        // Parsing comes before saving, so if parsing throws, nothing is stored and the listener is
        // not called.
        if (exps != null) {
            abTest.parseConfigs(exps); // 实验配置
            abTest.saveConfigs(exps.toString()); // 保存数据
        }

        if (listener != null) {
            listener.onSuccess(task, result);
        }
    }
}
