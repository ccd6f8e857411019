/*
 * Client-side A/B test state: init sets up SharedPrefs storage, picks the server domain and
 * reloads cached experiment and config JSON, and must run before any parsing because it creates
 * the experiments map and configs list. fetchExperiments sends a signed request through
 * TaskHandler; on success parseExperiments rebuilds the variable-to-experiment map and the
 * comma-joined id string, then both JSON parts are saved for the next init. ConfigUpdateListener
 * follows the same parse-then-save path for the config list. Both parse methods lock on the
 * instance and clear earlier results first.
 */
package com.qq.reader.abtest_sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.abtest_sdk.network.DomainConstants;
import com.qq.reader.abtest_sdk.storage.LocalStorage;
import com.qq.reader.abtest_sdk.storage.SharedPrefsStorage;
import com.qq.reader.abtest_sdk.task.BaseTask;
import com.qq.reader.abtest_sdk.task.BaseTaskListener;
import com.qq.reader.abtest_sdk.task.TaskHandler;
import com.qq.reader.abtest_sdk.utils.StringUtil;
import com.qq.reader.abtest_sdk.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对外api
 */
public class ABTest {
    //------------------------单例------------------------
    private static volatile ABTest instance;

    /**
     * Double-checked locking on the class; volatile publishes the new instance to other threads.
     */
    public static ABTest getInstance() {
        if (instance == null) {
            synchronized (ABTest.class) {
                if (instance == null) {
                    instance = new ABTest();
                }
            }
        }
        return instance;
    }

    //------------------------成员变量------------------------
    /** 本地存储 */
    private LocalStorage<String> storage;
    /** 所有下发的实验id */
    private String experimentIds;
    /** 用于拼装实验id */
    private final StringBuilder idBuilder;
    /** 保存自定义埋点key与实验的对应关系 */
    private Map<String, ExperimentInfo> experiments;
    /** 实验配置 */
    private List<ABConfig> configs;

    //------------------------私有构造方法------------------------
    private ABTest() {
        this.idBuilder = new StringBuilder();
        this.storage = new SharedPrefsStorage();
    }

    //------------------------公开方法------------------------
    /**
     * 初始化本地存储与环境，并加载缓存数据
     * @param context 应用上下文
     */
    public ABTest init(Context context, boolean isDebug) {
        // Calling init again discards current data and reloads from storage; storage must be
        // initialised before the loads below, which read it.
        this.experiments = new HashMap<>();
        this.configs = new ArrayList<>();
        this.storage.init(context, "SP_TABLE_NAME_AB_TEST"); // 初始化本地存储
        DomainConstants.switchDomain(isDebug); // 切换环境
        loadExperiments(); // 加载之前缓存的实验数据
        loadConfigs(); // 加载之前缓存的ABTest配置数据
        return this;
    }

    /**
     * 获取实验id列表 (一般是上报时使用)
     * @return 实验id列表
     */
    public String getExperimentIds() {
        // Null both before any experiments are parsed and when the ids join to an empty string,
        // e.g. a single experiment with an empty id.
        return TextUtils.isEmpty(experimentIds) ? null : experimentIds;
    }

    /**
     * 拉取实验单元数据进行实验分流
     * @param params 请求参数
     * @param listener 监听请求结果
     */
    public void fetchExperiments(Map<String, String> params,
                                 @Nullable BaseTaskListener<JSONObject> listener) {
        BaseTask<String, JSONObject> task = new RequestABDataTask(buildParams(params));
        task.setListener(new BaseTaskListener<JSONObject>() {
            @Override
            public void onError(BaseTask<?, JSONObject> task, Exception e) {
                if (listener != null) {
                    listener.onError(task, e);
                }
                e.printStackTrace();
            }

            @Override
            public void onSuccess(BaseTask<?, JSONObject> task, JSONObject result) {
                // 请求成功，进行实验分组
                JSONObject vars = result.optJSONObject("variables");
                JSONArray exps = result.optJSONArray("experiments");
                // Both parts are required; if either is missing nothing is parsed or saved, yet
                // the caller's onSuccess still runs.
                if (vars != null && exps != null) {
                    // Parsing comes before saving, so memory is updated even when the save fails.
                    parseExperiments(vars, exps); // 实验分组
                    saveExperiments(vars.toString(), exps.toString()); // 保存数据
                }

                // 回调监听
                if (listener != null) {
                    listener.onSuccess(task, result);
                }
            }
        });
        TaskHandler.getInstance().submit(task); // 发起请求
    }

    //------------------------内部方法------------------------
    /**
     * 根据用户自身属性构建请求实验单元数据的参数表
     * @param params 自定义参数
     * @return 最终参数
     */
    private Map<String, String> buildParams(Map<String, String> params) {
        Map<String, String> rtn = new HashMap<>(8);
        String guid = Utility.getOrDefault(params, "guid", "");
        String property = Utility.getOrDefault(params, "property", "");
        String qimei = Utility.getOrDefault(params, "qimei", "");
        String qrsnNew = Utility.getOrDefault(params, "qrsn_new", "");
        String appId = Utility.getOrDefault(params, "appId", "");
        String appKey = Utility.getOrDefault(params, "appKey", "");
        String version = Utility.getOrDefault(params, "version", "");
        String channel = Utility.getOrDefault(params, "channel", "");
        // Each field falls back to its given default when absent from params; appKey and tokenSalt
        // feed only the token and are never sent.
        String tokenSalt = Utility.getOrDefault(params, "tokenSalt", "YWABServer");
        // The default timestamp is in whole seconds, e.g. 12345678 ms gives "12345".
        String timestamp =
                Utility.getOrDefault(params, "timestamp",
                        String.valueOf(System.currentTimeMillis() / 1000L));

        // Java evaluates computeToken before the lookup, so the hash is computed even when the
        // caller passes appToken.
        String appToken =
                Utility.getOrDefault(params, "appToken",
                        computeToken(guid, qimei, appId, appKey, tokenSalt, timestamp));

        rtn.put("guid", guid);
        rtn.put("qimei", qimei);
        rtn.put("qrsn_new", qrsnNew);
        rtn.put("appId", appId);
        rtn.put("appToken", appToken);
        rtn.put("timestamp", timestamp);

        rtn.put("version", version);
        rtn.put("channel", channel);
        rtn.put("property", property);
        return rtn;
    }

    /**
     * 计算token
     */
    private String computeToken(String guid, String qimei, String appId, String appKey,
                                String tokenSalt, String timestamp) {
        // Six fields concatenated via StringUtil.concat, encoded with the platform default
        // charset, hashed with MD5 and lowercased; the timestamp hashed is the same one sent, so
        // the pair stays consistent.
        byte[] md5bytes = StringUtil.concat(guid, qimei, appId, appKey, tokenSalt, timestamp).getBytes();
        String rtn = Utility.md5Hex(md5bytes);
        return rtn.toLowerCase();
    }

    /**
     * 读取并解析实验配置数据
     */
    private void loadConfigs() {
        try {
            // A missing entry makes new JSONArray throw, which the catch absorbs, leaving configs
            // empty.
            String config = storage.get("SP_AB_CONFIG_JSON", null);
            parseConfigs(new JSONArray(config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存实验配置数据
     * @param configJson 实验配置列表（json）
     */
    final void saveConfigs(String configJson) {
        try {
            storage.save("SP_AB_CONFIG_JSON", configJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新实验配置数据
     * @param exps 实验列表（json对象）
     */
    final synchronized void parseConfigs(@NonNull JSONArray exps) {
        // Clearing first means a reparse replaces the list; if an entry fails midway, entries
        // parsed before it remain.
        configs.clear();
        for (int i = 0, len = exps.length(); i < len; i++) {
            JSONObject exp = exps.optJSONObject(i);
            // optString yields an empty string for a missing key, but each entry must be an object
            // with a "cases" array.
            String key = exp.optString("key");
            String name = exp.optString("name");
            JSONArray cases = exp.optJSONArray("cases");
            List<ABConfig.ABValue> values = new ArrayList<>(cases.length());
            for (int j = 0, size = cases.length(); j < size; j++) {
                JSONObject c = cases.optJSONObject(j);
                String value = c.optString("value");
                String desc = c.optString("desc");
                values.add(new ABConfig.ABValue(value, desc));
            }
            ABConfig ec = new ABConfig(key, name, values);
            configs.add(ec);
        }
    }

    /**
     * 读取并解析实验数据
     */
    private void loadExperiments() {
        try {
            // Both cached strings must exist and parse, otherwise the catch leaves experiments
            // empty and experimentIds null.
            String variables = storage.get("SP_KEY_VAR_JSON", null);
            String experiments = storage.get("SP_KEY_EXP_JSON", null);
            parseExperiments(new JSONObject(variables), new JSONArray(experiments));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存实验配置数据
     * @param variablesJson 变量数据（json对象）
     * @param experimentsJson 实验列表（json对象）
     */
    private void saveExperiments(String variablesJson, String experimentsJson) {
        try {
            // Written as two entries; loadExperiments reads them back as one pair.
            storage.save("SP_KEY_VAR_JSON", variablesJson);
            storage.save("SP_KEY_EXP_JSON", experimentsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新实验配置数据
     * @param vars 变量数据（json对象）
     * @param exps 实验列表（json对象）
     */
    private synchronized void parseExperiments(@NonNull JSONObject vars, @NonNull JSONArray exps) {
        // Resets all three pieces of derived state so results from earlier data never mix in.
        experiments.clear();
        idBuilder.delete(0, idBuilder.length());
        experimentIds = null;

        // 解析变量列表
        Iterator<String> vs = vars.keys();
        while (vs.hasNext()) {
            String key = vs.next();
            String value = vars.optString(key);
            // Each variable name maps to an ExperimentInfo whose experimentId is filled in by the
            // loop below.
            experiments.put(key, new ExperimentInfo(value));
        }

        // 解析实验列表
        for (int i = 0, len = exps.length(); i < len; i++) {
            JSONObject exp = exps.optJSONObject(i);
            String id = exp.optString("id");
            // Every id gets a trailing comma, trimmed after the loop.
            idBuilder.append(id).append(',');

            // 解析某个实验下的所有变量信息
            JSONArray variables = exp.optJSONArray("variables");
            for (int j = 0, size = variables.length(); j < size; j++) {
                String variable = variables.optString(j);
                // Names absent from vars are skipped; a variable listed under several experiments
                // ends with the last one's id.
                ExperimentInfo info = experiments.get(variable);
                if (info == null) {
                    continue;
                }
                info.experimentId = id;
            }
        }

        // 存储实验分组id
        if (!TextUtils.isEmpty(idBuilder)) {
            // Ids "7" and "9" build "7,9," and become "7,9".
            idBuilder.deleteCharAt(idBuilder.length() - 1);
            experimentIds = idBuilder.toString();
        }
    }

    //------------------------内部类------------------------
    /** 实验信息（分组id） */
    public static class ExperimentInfo {
        /** 实验分组id */
        private String experimentId;

        private ExperimentInfo(String experimentId) {
        }
    }

    // 回调监听
    static class ConfigUpdateListener implements BaseTaskListener<JSONObject> {
        /**
         * abTest and listener have no constructor and must be assigned before the task reports
         * back.
         */
        ABTest abTest;
        BaseTaskListener listener;
        @Override
        public void onError(BaseTask<?, JSONObject> task, Exception e) {
            // Unlike fetchExperiments' listener, this prints before forwarding the error.
            e.printStackTrace();

            if (listener != null) {
                listener.onError(task, e);
            }
        }

        @Override
        public void onSuccess(BaseTask<?, JSONObject> task, JSONObject result) {
            // 更新实验配置列表
            JSONArray exps = result.optJSONArray("experiments");
            // Only the "experiments" array is used; without it the config list is left unchanged
            // but listener still gets onSuccess.
            if (exps != null) {
                abTest.parseConfigs(exps); // 实验配置
                abTest.saveConfigs(exps.toString()); // 保存数据
            }

            if (listener != null) {
                listener.onSuccess(task, result);
            }
        }
    }
}
