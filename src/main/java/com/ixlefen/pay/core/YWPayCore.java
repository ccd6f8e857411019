/*
 * Static entry point of an Android payment SDK. It stores app credentials in AppContext and
 * selects server URLs through Urls. It then builds signed form or query parameters, sends them
 * with Http, and hands each outcome either to a caller callback or to a broadcast on
 * ACTION_YWPAY_RESULT. Every request method starts from getDefaultParameters, which reads the
 * globals that init writes, so init must run before any request. Order-creating methods pass the
 * server's order data to YWPayHelper. Most methods also report trigger, success and failure stages
 * to MtaUtil, reusing one tempMap per call.
 */
package com.ixlefen.pay.core;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.pay.core.entity.ActivityConfigItem;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.ContractStatusResultItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.entity.ProductType;
import com.ixlefen.pay.core.mta.MtaUtil;
import com.ixlefen.pay.core.network.Http;
import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpCookie;
import com.ixlefen.pay.core.network.HttpResp;
import com.ixlefen.pay.core.process.PayCheckUtil;
import com.ixlefen.pay.core.utils.AppContext;
import com.ixlefen.pay.core.utils.BroadcastUtil;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.PayDataTemp;
import com.ixlefen.pay.core.utils.SignUtils;
import com.ixlefen.pay.core.utils.VersionCodeManager;
import com.ixlefen.pay.core.utils.WXScorePayManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文学支付核心类
 */
public class YWPayCore {
    /**
     * The constructor throws, so even a reflective instantiation fails; the class is used only
     * through its static methods.
     */
    private YWPayCore() {
        throw new RuntimeException("Not Supported");
    }

    /**
     * These four environment codes are passed to Urls.initUrl, through init (which always uses
     * TYPE_ONLINE) or through setUrlType.
     */
    public static final int TYPE_DEBUG = 0;

    public static final int TYPE_PRE = 1;

    public static final int TYPE_ONLINE = 2;

    public static final int TYPE_DEV = 3;

    /**
     * 支付结果广播
     */
    public static final String ACTION_YWPAY_RESULT = "com.ixlefen.pay.action.PAY_RESULT";

    /**
     * 初始化等参数
     *
     * @param application 当前Application
     * @param appId       分配的AppId
     * @param areaId      分配的AreaId
     * @param key         分配的Key，用于请求加签
     * @param source      应用来源，非必选
     */
    public static void init(Application application, int appId, int areaId, @Nullable String key, @Nullable String source) {
        // Delegates with null extra headers, so getDefaultParameters adds no extra fields to
        // request bodies.
        init(application, appId, areaId, key, source, null);
    }

    /**
     * 初始化等参数
     *
     * @param application  当前Application
     * @param appId        分配的AppId
     * @param areaId       分配的AreaId
     * @param key          分配的Key，用于请求加签
     * @param source       应用来源，非必选
     * @param extraHeaders 额外的请求Header
     */
    public static void init(Application application, int appId, int areaId,
                            @Nullable String key, @Nullable String source, @Nullable Map<String, String> extraHeaders) {
        // Fails fast here because AppContext and MtaUtil both need a real Application, and every
        // later request reads what this method stores.
        if (application == null) {
            throw new RuntimeException("app is null");
        }

        // A null key becomes an empty string, so getSignature concatenates an empty value rather
        // than the text null.
        if (key == null) {
            key = "";
        }

        //初始化全局信息
        AppContext.setAppContext(application);
        // These static fields are shared by every request method: getDefaultParameters copies
        // APP_ID, AREA_ID and SOURCE into each body, and getSignature reads KEY.
        AppContext.APP_ID = appId;
        AppContext.AREA_ID = areaId;
        AppContext.KEY = key;
        AppContext.SOURCE = source;
        // The map is stored by reference, and getDefaultParameters copies each entry into the
        // request body parameters of every POST, not into HTTP headers.
        AppContext.EXTRA_HEADERS = extraHeaders;

        //默认线上环境
        Urls.initUrl(TYPE_ONLINE);

        //初始化统计信息
        MtaUtil.init(application);
    }


    /**
     * 设置环境类型
     *
     * @param type 环境类型
     */
    public static void setUrlType(int type) {
        // init always resets the environment to TYPE_ONLINE, so this call must come after init, or
        // the chosen environment is overwritten.
        Urls.initUrl(type);
    }

    /**
     * 注册支付广播接收器
     *
     * @param context  当前上下文
     * @param receiver 接收器
     */
    public static void registerPayReceiver(@Nullable Context context, PayResultReceiver receiver) {
        // Only a null context is rejected here; passing a receiver that is already registered is
        // left to the platform.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_YWPAY_RESULT);
        // From API 33 a receiver registered at runtime can be given an export flag, and apps
        // targeting API 34 must pass one for non-system broadcasts. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only ACTION_YWPAY_RESULT is in the filter, so the receiver sees just the outcomes
            // that BroadcastUtil sends from startPay, quickPay, startMonthContractPay and
            // handleActivityResult.
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * @param context  当前上下文
     * @param receiver 接收器
     */
    public static void unregisterReceiver(@Nullable Context context, PayResultReceiver receiver) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // Must use the same context that registered the receiver; the platform throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(receiver);
    }

    /**
     * 获取支付配置信息
     *
     * @param context  上下文
     * @param ywKey    登录Key
     * @param userGuid 用户ID
     * @param callBack 回调
     */
    public static void getPayInfo(@Nullable Context context, String ywKey, String userGuid,
                                  @Nullable PayInfoCallBack callBack) {
        // Shortest overload: it chains to the boolean form with isMonthPay false, which then
        // chains with needUserPkg false, ending with ChargeType.Common and ProductType.Common.
        getPayInfo(context, ywKey, userGuid, false, callBack);
    }

    /**
     * 获取支付配置信息
     *
     * @param context    上下文
     * @param ywKey      登录Key
     * @param userGuid   用户的userGuid
     * @param isMonthPay 是否为包月
     * @param callBack   回调，请务必在主线程中进行相应操作
     */
    public static void getPayInfo(@Nullable Context context, String ywKey, String userGuid, boolean isMonthPay,
                                  @Nullable PayInfoCallBack callBack) {
        // Passes needUserPkg false, so the product type resolves to ProductType.Common.
        getPayInfo(context, ywKey, userGuid, isMonthPay, false, callBack);
    }

    /**
     * 获取支付配置信息
     *
     * @param context     上下文
     * @param ywKey       登录Key
     * @param userGuid    用户的userGuid
     * @param isMonthPay  是否为包月
     * @param needUserPkg 是否需要使用用户套餐接口
     * @param callBack    回调，请务必在主线程中进行相应操作
     */
    public static void getPayInfo(@Nullable Context context, String ywKey, String userGuid, boolean isMonthPay,
                                  boolean needUserPkg,
                                  @Nullable PayInfoCallBack callBack) {
        // Maps the two booleans to enums. For example, isMonthPay true and needUserPkg false gives
        // ChargeType.MonthPay with ProductType.Common.
        ChargeType chargeType = isMonthPay ? ChargeType.MonthPay : ChargeType.Common;
        ProductType productType = needUserPkg ? ProductType.MemberBenefit : ProductType.Common;
        getPayInfo(context, ywKey, userGuid, chargeType, productType, callBack);
    }

    /**
     * 获取支付配置信息
     *
     * @param context     上下文
     * @param ywKey       登录Key
     * @param userGuid    用户的userGuid
     * @param chargeType  扣费类型
     * @param productType 商品类型
     * @param callBack    回调，请务必在主线程中进行相应操作
     */
    public static void getPayInfo(@Nullable Context context, String ywKey, String userGuid, ChargeType chargeType, ProductType productType,
                                  @Nullable PayInfoCallBack callBack) {
        // The null check comes before any reporting or cookie change, so a rejected call leaves no
        // side effects.
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        // The same map is reused for the trigger event and later for the success or failure event,
        // and the callback adds costTime to it before reporting.
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", userGuid);
        // A null enum falls back to the Common code, the same fallback the URL builder below uses,
        // so the report and the request agree.
        tempMap.put("chargeType", String.valueOf(chargeType != null ? chargeType.getCode() : ChargeType.Common.getCode()));
        tempMap.put("productType", String.valueOf(productType != null ? productType.getCode() : ProductType.Common.getCode()));
        MtaUtil.onMta("sdk_get_setting", "1", tempMap, "获取支付配置信息-触发");

        // Parameters go into a GET query string. With an empty userGuid the query reads
        // appId=..&areaId=..&ver=..&signature=..&chargeType=..&productType=.., with the userGuid
        // pair left out.
        StringBuilder stringBuilder = new StringBuilder(Urls.getPayInfoUrl());
        stringBuilder.append("?");
        stringBuilder.append("appId=").append(AppContext.APP_ID).append("&");
        stringBuilder.append("areaId=").append(AppContext.AREA_ID).append("&");
        // Only a non-empty userGuid is appended, so anonymous requests carry no userGuid field at
        // all.
        if (!TextUtils.isEmpty(userGuid)) {
            stringBuilder.append("userGuid=").append(userGuid).append("&");
        }
        stringBuilder.append("ver=").append(VersionCodeManager.getInstance().VersionCode).append("&");
        // getSignature already URL-encodes its result, so it can be placed straight into the query
        // string.
        stringBuilder.append("signature=").append(getSignature()).append("&");
        stringBuilder.append("chargeType=").append(chargeType != null ? chargeType.getCode() : ChargeType.Common.getCode()).append("&");
        stringBuilder.append("productType=").append(productType != null ? productType.getCode() : ProductType.Common.getCode());

        // The login key is sent through the shared HttpCookie singleton rather than the URL. An
        // empty key leaves whatever key an earlier call set in place.
        if (!TextUtils.isEmpty(ywKey)) {
            HttpCookie.getInstance().setYWKey(ywKey);
        }

        Http api = new Http();
        String url = stringBuilder.toString();
        LogUtil.e("getPayInfo:" + url);
        // Captured before the request so both callbacks can compute costTime, the elapsed
        // milliseconds, for the report.
        long time = System.currentTimeMillis();
        api.get(context, url, new HttpCallback() {

            @Override
            public void onSuccess(@Nullable HttpResp resp) {
                // costTime is recorded first so that each of the success and failure reports below
                // carries it.
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                // With a null callBack nothing happens on success, and no success or failure
                // report is sent either.
                if (callBack != null && resp != null) {
                    if (resp.isJson() && resp.isSuccess()) {
                        LogUtil.e("[" + resp.getLoadType() + "]" + resp.getJson());
                        // optInt returns 0 when code is missing, so a JSON body without a code
                        // field is treated as success.
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject jsonObject = resp.getJson().optJSONObject("data");
                            // The data object may be null if the field is absent; PayInfoRespItem
                            // is constructed from it as is, and the load type from the response is
                            // passed along to the caller.
                            PayInfoRespItem payInfo = new PayInfoRespItem(jsonObject);
                            callBack.onSuccess(resp.getLoadType(), payInfo);
                            MtaUtil.onMta("sdk_get_setting", "2", 0, "", tempMap, "获取支付配置信息-成功");
                        } else {
                            callBack.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_get_setting", "3", code, resp.getJson().optString("msg"), tempMap, "获取支付配置信息-失败");
                        }
                    } else {
                        // This branch covers a reply that is not JSON or not flagged successful,
                        // and it passes on the transport-level code and message instead of the
                        // body's.
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_get_setting", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "获取支付配置信息-失败");
                    }
                }
            }

            @Override
            public void onError(@Nullable HttpResp resp) {
                // Unlike onSuccess, costTime is added only when a callback and response exist,
                // because the report sits inside the same check.
                if (callBack != null && resp != null) {
                    callBack.onError(resp.getCode(), resp.getErrorMessage());
                    tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                    MtaUtil.onMta("sdk_get_setting", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "获取支付配置信息-失败");
                }
            }
        });
    }

    /**
     * 查询活动配置
     *
     * @param context  上下文
     * @param callBack 回调，请务必在主线程中进行相应操作
     */
    public static void getActivityConfig(@Nullable Context context, final ActivityConfigItem payParam, @Nullable final PayCallback<JSONObject> callBack) {
        // Both arguments are required because the URL is built entirely from payParam's getters.
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        if (payParam == null) {
            throw new RuntimeException("payParam is null");
        }

        Http api = new Http();

        // Everything travels in the GET query string, including the ext map as a JSON string and
        // the userGuid, which here is appended whether or not it is empty.
        String url = Urls.getActivityConfigUrl()
                + "?appId=" + AppContext.APP_ID
                + "&areaId=" + AppContext.AREA_ID
                + "&userGuid=" + payParam.getYWGuid()
                + "&ver=" + VersionCodeManager.getInstance().VersionCode
                + "&signature=" + getSignature()
                + "&chargeType=" + payParam.getChargeType()
                + "&productType=" + payParam.getProductType()
                + "&firstSave=" + payParam.getFirstSave()
                + "&extParam=" + payParam.getExtMapJsonString();
        // Unlike getPayInfo, the key is written to the shared cookie without an emptiness check,
        // so it replaces any key an earlier call set.
        HttpCookie.getInstance().setYWKey(payParam.getYWKey());
        LogUtil.d("url param:" + url);

        api.get(context, url, new HttpCallback() {

            @Override
            public void onSuccess(@Nullable HttpResp resp) {
                // Returns the raw data object to the caller on code 0. This method sends no
                // MtaUtil reports, unlike most other requests.
                if (callBack != null && resp != null) {
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            callBack.onSuccess(resp.getJson().optJSONObject("data"));
                        } else {
                            callBack.onError(code, resp.getJson().optString("msg"));
                        }
                    } else {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(@Nullable HttpResp resp) {
                if (callBack != null && resp != null) {
                    callBack.onError(resp.getCode(), resp.getErrorMessage());
                }
            }
        });
    }

    /**
     * 查询预签约状态
     *
     * @param context  上下文
     * @param userGuid 用户的userGuid
     * @param chargeType  扣费类型
     * @param callBack 回调，请务必在主线程中进行相应操作
     */
    public static void queryContractOrder(@Nullable Context context, String ywKey, String userGuid, int chargeType,
                                          @NonNull final ResultCallBack<List<ContractStatusResultItem>> callBack) {
        // Passes productType 0, which the full overload treats as absent and leaves out of the
        // request body.
        queryContractOrder(context, ywKey, userGuid, chargeType, 0, callBack);
    }
    /**
     * 查询预签约状态
     *
     * @param context  上下文
     * @param userGuid 用户的userGuid
     * @param productType 商品类型
     * @param callBack 回调，请务必在主线程中进行相应操作
     */
    public static void queryContractOrder(@Nullable Context context, String ywKey, String userGuid,
                                          int chargeType,
                                          long productType,
                                          @NonNull final ResultCallBack<List<ContractStatusResultItem>> callBack) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        // The report records productType even when it is 0 and therefore not sent to the server.
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", userGuid);
        tempMap.put("chargeType", String.valueOf(chargeType));
        tempMap.put("productType", String.valueOf(productType));
        MtaUtil.onMta("sdk_query_contract", "1", tempMap, "查询签约状态-触发");

        try {
            // Starts from the shared defaults (appId, areaId, optional userGuid, source,
            // extra-header entries), so later puts with the same key replace those entries.
            ContentValues cv = getDefaultParameters(userGuid, ywKey);
            cv.put("chargeType", chargeType);
            // Zero means no product type: the field is sent only for non-zero values.
            if (productType != 0) {
                cv.put("productType", productType);
            }

            Http api = new Http();
            String url = Urls.getQueryContractUrl();
            long time = System.currentTimeMillis();
            api.post(context, url, cv, new HttpCallback() {

                @Override
                public void onSuccess(@NonNull HttpResp resp) {
                    tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                    // The list is built only for HTTP success with a JSON body and code 0; every
                    // other outcome goes to onError with either the body's msg or the transport
                    // error.
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject jsonObject = resp.getJson().optJSONObject("data");
                            // Expects data.list to be present; each array element becomes one
                            // ContractStatusResultItem in server order.
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            List<ContractStatusResultItem> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.optJSONObject(i);
                                ContractStatusResultItem contractStatusResultItem = new ContractStatusResultItem();
                                contractStatusResultItem.channelId = jsonObject.optInt("channelId");
                                // The contract code comes as a string field and is parsed to long;
                                // a non-numeric value makes Long.parseLong throw
                                // NumberFormatException.
                                contractStatusResultItem.contractCode = Long.parseLong(jsonObject.optString("contractCode"));
                                contractStatusResultItem.contractStatus = jsonObject.optInt("contractStatus");
                                contractStatusResultItem.productId = jsonObject.optString("productId");
                                contractStatusResultItem.expiredTime = jsonObject.optLong("expiredTime");
                                list.add(contractStatusResultItem);
                            }
                            // An empty server list still reaches onSuccess, as an empty List.
                            callBack.onSuccess(2, list);
                            MtaUtil.onMta("sdk_query_contract", "2", 0, "", tempMap, "查询签约状态-成功");
                        } else {
                            callBack.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_query_contract", "3", code, resp.getJson().optString("msg"), tempMap, "查询签约状态-失败");
                        }
                    } else {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_query_contract", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "查询签约状态-失败");
                    }
                }

                @Override
                public void onError(@Nullable HttpResp resp) {
                    // Time is recorded even for a null response, but the callback and report fire
                    // only when a response object exists.
                    tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                    if (resp != null) {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_query_contract", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "查询签约状态-失败");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 删除预签约
     *
     * @param context      上下文
     * @param ywKey        登录Key
     * @param userGuid     用户的userGuid
     * @param contractCode 预约单号
     * @param callBack     回调，请务必在主线程中进行相应操作
     */
    public static void deleteContractOrder(@Nullable Context context, String ywKey, String userGuid, long contractCode,
                                           @NonNull final ResultCallBack<String> callBack) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", userGuid);
        tempMap.put("contractCode", String.valueOf(contractCode));
        // The report records the same fixed charge type that the request body sends below.
        tempMap.put("chargeType", "4");
        MtaUtil.onMta("sdk_delete_contract", "1", tempMap, "取消签约-触发");

        try {
            // This request adds a signature and ver, which queryContractOrder does not send.
            ContentValues cv = getDefaultParameters(userGuid, ywKey);
            // These fixed codes are sent for every call; callers cannot choose a charge or channel
            // type for deletion.
            cv.put("chargeType", 4);
            cv.put("channelType", 2);
            cv.put("contractCode", contractCode);
            cv.put("signature", getSignature());
            cv.put("ver", VersionCodeManager.getInstance().VersionCode);

            Http api = new Http();
            String url = Urls.getDeleteContractUrl();
            long time = System.currentTimeMillis();
            api.post(context, url, cv, new HttpCallback() {
                @Override
                public void onSuccess(@NonNull HttpResp resp) {
                    tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject jsonObject = resp.getJson().optJSONObject("data");
                            // The data object is turned into its JSON text for the caller, and the
                            // first callback argument is the body code, which is always 0 here.
                            callBack.onSuccess(code, jsonObject.toString());
                            MtaUtil.onMta("sdk_delete_contract", "2", 0, "", tempMap, "取消签约-成功");
                        } else {
                            callBack.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_delete_contract", "3", code, resp.getJson().optString("msg"), tempMap, "取消签约-失败");
                        }
                    } else {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_delete_contract", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "取消签约-失败");
                    }
                }

                @Override
                public void onError(@Nullable HttpResp resp) {
                    tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                    if (resp != null) {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_delete_contract", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "取消签约-失败");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 查询支付结果
     *
     * @param context   上下文
     * @param ywKey     登录Key
     * @param userGuid  用户的userGuid
     * @param orderId   查询的订单ID
     * @param channelId 查询的渠道ID
     * @param callBack  回调，请务必在主线程中进行相应操作
     */
    public static void queryOrder(@Nullable Context context, String ywKey, String userGuid, String orderId, int channelId,
                                  @NonNull final PayResultCallBack callBack) {
        // Delegates with isMonth false, so no chargeType field is sent.
        queryOrder(context, ywKey, userGuid, orderId, channelId, false, callBack);
    }

    /**
     * 查询支付结果
     *
     * @param context   上下文
     * @param ywKey     登录Key
     * @param userGuid  用户的userGuid
     * @param orderId   查询的订单ID
     * @param channelId 查询的渠道ID
     * @param isMonth   是否为包月订单
     * @param callBack  回调，请务必在主线程中进行相应操作
     */
    public static void queryOrder(@Nullable Context context, String ywKey, String userGuid, final String orderId, final int channelId,
                                  boolean isMonth,
                                  @NonNull final PayResultCallBack callBack) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        // An empty order id is rejected as well as null, because TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(orderId)) {
            throw new RuntimeException("orderId is null");
        }
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", userGuid);
        tempMap.put("orderId", orderId);
        MtaUtil.onMta("sdk_query_order", "1", tempMap, "查询订单-触发");

        try {

            // The body uses the key orderID for the order, with the channel id beside it.
            ContentValues cv = getDefaultParameters(userGuid, ywKey);
            cv.put("channelId", channelId);
            cv.put("orderID", orderId);
            // Only month orders carry a chargeType; for other orders the server receives no
            // chargeType field.
            if (isMonth) {
                //包月
                cv.put("chargeType", 2);
            }

            Http api = new Http();
            String url = Urls.getQueryOrderUrl();
            long time = System.currentTimeMillis();
            api.post(context, url, cv, new HttpCallback() {

                @Override
                public void onSuccess(@NonNull HttpResp resp) {
                    tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject jsonObject = resp.getJson().optJSONObject("data");
                            PayResultItem payInfo = new PayResultItem();
                            payInfo.mOrderId = orderId;
                            payInfo.mChannelID = channelId;
                            // The order id and channel id come from the caller's arguments, not
                            // from the reply; only status, amounts and text come from the server.
                            payInfo.mStatu = jsonObject.optInt("status");
                            // Missing fields give empty strings, so an empty reply yields just a
                            // colon as the info text.
                            payInfo.mInfo = jsonObject.optString("channelTitle") + ":" + jsonObject.optString("result");
                            // optDouble returns NaN for a missing amount, and the cast keeps NaN
                            // as a float; a missing ywamount becomes 0.
                            payInfo.mAmount = (float) jsonObject.optDouble("amount");
                            payInfo.mYWAmount = jsonObject.optLong("ywamount");
                            callBack.onSuccess(2, payInfo);
                            MtaUtil.onMta("sdk_query_order", "2", 0, "", tempMap, "查询订单-成功");
                        } else {
                            callBack.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_query_order", "3", code, resp.getJson().optString("msg"), tempMap, "查询订单-失败");
                        }
                    } else {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_query_order", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "查询订单-失败");
                    }
                }

                @Override
                public void onError(@Nullable HttpResp resp) {
                    tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                    if (resp != null) {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_query_order", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "查询订单-失败");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }

    /**
     * 签约包月支付
     *
     * @param context  上下文
     * @param payParam 表单信息
     */
    public static void startMonthContractPay(@Nullable Context context, @Nullable PayParamItem payParam) {
        // All outcomes of this method go out as broadcasts on ACTION_YWPAY_RESULT, so a receiver
        // must be registered beforehand to see them.
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        if (payParam == null) {
            throw new RuntimeException("payParam is null");
        }

        // getChargeType is dereferenced here, so payParam must carry a non-null charge type, or
        // this line throws.
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", payParam.getYWGuid());
        tempMap.put("productId", payParam.getProductId());
        tempMap.put("chargeType", String.valueOf(payParam.getChargeType().getCode()));
        tempMap.put("productType", String.valueOf(payParam.getProductType()));
        tempMap.put("chargeAmount", String.valueOf(payParam.getAmout()));
        tempMap.put("ywAmount", String.valueOf(payParam.getYWAmount()));
        tempMap.put("channelId", String.valueOf(payParam.getChannelId()));
        tempMap.put("channelType", String.valueOf(payParam.getChannelType()));
        MtaUtil.onMta("sdk_contract_order", "1", tempMap, "签约-触发");

        // The defaults are built outside the try, so the body below is always posted, even if one
        // of the later puts throws and only part of it is filled.
        ContentValues cv = getDefaultParameters(payParam.getYWGuid(), payParam.getYWKey());

        // An exception while adding fields is only logged; the request still goes out with
        // whatever fields were added before the failure.
        try {
            cv.put("channelId", payParam.getChannelId());
            cv.put("channelType", payParam.getChannelType());

            cv.put("signature", getSignature());
            // The amount goes through its decimal string and is cut to two places toward zero. For
            // example 9.999 gives 9.99 and 6 gives 6.00, which avoids the long binary expansion
            // that building a BigDecimal from a float would give.
            cv.put("amount", new BigDecimal(String.valueOf(payParam.getAmout()))
                    .setScale(2, RoundingMode.DOWN).toString());
            cv.put("returnUrl", "http://m.bookstore.example/");
            if (!TextUtils.isEmpty(payParam.getNoticeUrl())) {
                cv.put("noticeUrl", payParam.getNoticeUrl());
            }
            cv.put("from", "android");
            cv.put("ver", VersionCodeManager.getInstance().VersionCode);

            // Month-specific fields (days, ext map, gear, product id and type, and fromad when
            // present) are added only for month payments.
            if (payParam.isMonthPay()) {
                //包月参数
                cv.put("days", payParam.getMonthPayDays());

                cv.put("extmap", payParam.getExtMapJsonString());
                cv.put("gearId", payParam.getGearId());
                cv.put("productId", payParam.getProductId());
                cv.put("productType", payParam.getProductType());
                if (!TextUtils.isEmpty(payParam.getFromAd())) {
                    cv.put("fromad", payParam.getFromAd());
                }
            }

            LogUtil.d("placeOrder param:" + cv.toString());
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        Http api = new Http();
        String url = Urls.getContractOrderUrl();
        LogUtil.d("url param:" + url);
        long time = System.currentTimeMillis();
        // The callback turns the reply into broadcasts and, on success, continues the flow through
        // YWPayHelper.
        api.post(context, url, cv, new HttpCallback() {

            @Override
            public void onSuccess(@Nullable HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                if (resp != null) {
                    LogUtil.e("placeOrder " + resp.getJson());
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject jsonObject = resp.getJson().optJSONObject("data");
                            PayResultItem response = new PayResultItem();
                            response.mOrderId = jsonObject.optString("orderId");
                            // A success reply without an order id is broadcast with code -6 and
                            // stops here, before YWPayHelper is created.
                            if (TextUtils.isEmpty(response.mOrderId)) {
                                BroadcastUtil.sendBroadcast(-6, "orderId is null");
                                MtaUtil.onMta("sdk_contract_order", "3", -6, "orderId is null", tempMap, "签约-失败");
                                return;
                            }
                            // Status 2 is sent together with the order-created message, and the
                            // amounts are echoed from payParam rather than read from the reply.
                            response.mStatu = 2;
                            response.mInfo = context.getString(R.string.ywpay_pay_order_success);
                            response.mChannelID = payParam.getChannelId();
                            response.mAmount = payParam.getAmout();
                            response.mYWAmount = payParam.getYWAmount();
                            // The order-created broadcast goes out before handleOrder runs, so
                            // receivers learn of the order before the channel step starts.
                            BroadcastUtil.sendBroadcast(response);
                            // A new helper is made for each order with this context and payParam,
                            // and it receives the whole data object of the reply.
                            YWPayHelper payHelper = new YWPayHelper(context, payParam);
                            payHelper.handleOrder(jsonObject);
                            MtaUtil.onMta("sdk_contract_order", "2", 0, "", tempMap, "签约-成功");
                        } else {
                            // Server and transport failures are both broadcast with code -3, and
                            // PayCode.getErrorMsg builds the text from the code and message.
                            BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(code, resp.getJson().optString("msg")));
                            MtaUtil.onMta("sdk_contract_order", "3", code, resp.getJson().optString("msg"), tempMap, "签约-失败");
                        }
                    } else {
                        BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                        MtaUtil.onMta("sdk_contract_order", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "签约-失败");
                    }
                }
            }

            @Override
            public void onError(@Nullable HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                if (resp != null) {
                    BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                    MtaUtil.onMta("sdk_contract_order", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "签约-失败");
                }
            }
        });
    }

    /**
     * 支付入口，调起支付
     *
     * @param context  上下文
     * @param payParam 表单信息
     */
    public static void startPay(@Nullable Context context, @Nullable PayParamItem payParam) {
        // Both checks come before reporting; everything after them reports through MtaUtil and the
        // result broadcast instead of throwing.
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        if (payParam == null) {
            throw new RuntimeException("payParam is null");
        }

        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", payParam.getYWGuid());
        tempMap.put("productId", payParam.getProductId());
        tempMap.put("chargeType", String.valueOf(payParam.getChargeType().getCode()));
        tempMap.put("productType", String.valueOf(payParam.getProductType()));
        tempMap.put("chargeAmount", String.valueOf(payParam.getAmout()));
        tempMap.put("ywAmount", String.valueOf(payParam.getYWAmount()));
        tempMap.put("channelId", String.valueOf(payParam.getChannelId()));
        tempMap.put("channelType", String.valueOf(payParam.getChannelType()));
        MtaUtil.onMta("sdk_place_order", "1", tempMap, "创建预付费订单-触发");

        // The body comes from getPlaceOrderParameters, the same builder quickPay uses, so both
        // send identical order fields apart from quickPay's extra flag.
        ContentValues cv = getPlaceOrderParameters(payParam);

        Http api = new Http();
        String url = Urls.getPlaceOrderUrl();
        LogUtil.d("url param:" + url);
        long time = System.currentTimeMillis();
        api.post(context, url, cv, new HttpCallback() {

            @Override
            public void onSuccess(@Nullable HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                if (resp != null) {
                    LogUtil.e("placeOrder " + resp.getJson());
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        // On code 0 the flow matches startMonthContractPay: an empty order id is
                        // broadcast with -6, otherwise a status-2 broadcast is sent and
                        // YWPayHelper.handleOrder takes the data.
                        if (code == 0) {
                            JSONObject jsonObject = resp.getJson().optJSONObject("data");
                            PayResultItem response = new PayResultItem();
                            response.mOrderId = jsonObject.optString("orderId");
                            if (TextUtils.isEmpty(response.mOrderId)) {
                                BroadcastUtil.sendBroadcast(-6, "orderId is null");
                                MtaUtil.onMta("sdk_place_order", "3", -6, "orderId is null", tempMap, "创建预付费订单-失败");
                                return;
                            }
                            response.mStatu = 2;
                            response.mInfo = context.getString(R.string.ywpay_pay_order_success);
                            response.mChannelID = payParam.getChannelId();
                            response.mAmount = payParam.getAmout();
                            response.mYWAmount = payParam.getYWAmount();
                            BroadcastUtil.sendBroadcast(response);
                            YWPayHelper payHelper = new YWPayHelper(context, payParam);
                            payHelper.handleOrder(jsonObject);
                            MtaUtil.onMta("sdk_place_order", "2", 0, "", tempMap, "创建预付费订单-成功");
                        } else {
                            BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(code, resp.getJson().optString("msg")));
                            MtaUtil.onMta("sdk_place_order", "3", code, resp.getJson().optString("msg"), tempMap, "创建预付费订单-失败");
                        }
                    } else {
                        BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                        MtaUtil.onMta("sdk_place_order", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "创建预付费订单-失败");
                    }
                }
            }

            @Override
            public void onError(@Nullable HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                if (resp != null) {
                    BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                    MtaUtil.onMta("sdk_place_order", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "创建预付费订单-失败");
                }
            }
        });
    }

    /**
     * Places an order with the quickPay flag; the server may either finish the payment at once or
     * return an order that goes on through YWPayHelper like startPay.
     */
    public static void quickPay(@Nullable Context context, @Nullable final PayParamItem payParamItem) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        if (payParamItem == null) {
            throw new RuntimeException("payParam is null");
        }

        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", payParamItem.getYWGuid());
        tempMap.put("productId", payParamItem.getProductId());
        tempMap.put("chargeType", String.valueOf(payParamItem.getChargeType().getCode()));
        tempMap.put("productType", String.valueOf(payParamItem.getProductType()));
        tempMap.put("chargeAmount", String.valueOf(payParamItem.getAmout()));
        tempMap.put("ywAmount", String.valueOf(payParamItem.getYWAmount()));
        tempMap.put("channelId", String.valueOf(payParamItem.getChannelId()));
        tempMap.put("channelType", String.valueOf(payParamItem.getChannelType()));
        // Marks the report so quick-pay orders can be told apart from startPay orders, which share
        // the sdk_place_order event name.
        tempMap.put("quickPay", "2");
        MtaUtil.onMta("sdk_place_order", "1", tempMap, "创建预付费订单-触发");

        ContentValues cv = getPlaceOrderParameters(payParamItem);
        // Added after the shared builder, so it is the only field that differs from a startPay
        // body.
        cv.put("quickPay", 2);

        Http api = new Http();
        String url = Urls.getPlaceOrderUrl();
        long time = System.currentTimeMillis();
        api.post(context, url, cv, new HttpCallback() {

            @Override
            public void onSuccess(HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                // Unlike startPay, this callback does not check resp for null before use.
                if (resp.isJson() && resp.isSuccess()) {
                    int code = resp.getJson().optInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = resp.getJson().optJSONObject("data");
                        PayResultItem response = new PayResultItem();
                        response.mOrderId = jsonObject.optString("orderId");
                        // A quickPayCode of 1 ends the flow at once with a status-4 pay-success
                        // broadcast and no YWPayHelper. On that path the order id is not checked,
                        // and no success report is sent.
                        int quickPayCode = jsonObject.optInt("quickPayCode", 0);
                        if (quickPayCode == 1) {
                            response.mChannelID = payParamItem.getChannelId();
                            response.mStatu = 4;
                            response.mInfo = context.getString(R.string.ywpay_pay_success);
                            response.mAmount = payParamItem.getAmout();
                            response.mYWAmount = payParamItem.getYWAmount();
                            BroadcastUtil.sendBroadcast(response);
                        } else {

                            // For any other quickPayCode, including the default 0 when the field
                            // is missing, the order must have an id, or code -6 is broadcast.
                            if (TextUtils.isEmpty(response.mOrderId)) {
                                BroadcastUtil.sendBroadcast(-6, "orderId is null");
                                MtaUtil.onMta("sdk_place_order", "3", -6, "orderId is null", tempMap, "创建预付费订单-失败");
                                return;
                            }

                            response.mStatu = 2;
                            response.mInfo = context.getString(R.string.ywpay_pay_order_success);
                            response.mChannelID = payParamItem.getChannelId();
                            response.mAmount = payParamItem.getAmout();
                            response.mYWAmount = payParamItem.getYWAmount();
                            BroadcastUtil.sendBroadcast(response);
                            YWPayHelper payHelper = new YWPayHelper(context, payParamItem);
                            payHelper.handleOrder(jsonObject);
                            MtaUtil.onMta("sdk_place_order", "2", 0, "", tempMap, "创建预付费订单-成功");
                        }
                    } else {
                        BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(code, resp.getJson().optString("msg")));
                        MtaUtil.onMta("sdk_place_order", "3", code, resp.getJson().optString("msg"), tempMap, "创建预付费订单-失败");
                    }
                } else {
                    BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                    MtaUtil.onMta("sdk_place_order", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "创建预付费订单-失败");
                }
            }

            @Override
            public void onError(@Nullable HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                if (resp != null) {
                    BroadcastUtil.sendBroadcast(-3, PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                    MtaUtil.onMta("sdk_place_order", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "创建预付费订单-失败");
                }
            }

        });
    }

    /**
     * 查询快捷支付签约状态.
     *
     * @param context   上下文
     * @param ywKey     登录Key
     * @param userGuid  用户的userGuid
     * @param channelId 查询的渠道ID
     * @param callBack  回调，请务必在主线程中进行相应操作
     */
    public static void queryQuickPayContract(@Nullable Context context, String ywKey, String userGuid, int channelId, final ResultCallBack<String> callBack) {
        // This method does no null checks and sends no MtaUtil reports; the signature and channel
        // are added to the shared defaults.
        ContentValues cv = getDefaultParameters(userGuid, ywKey);
        cv.put("signature", getSignature());
        cv.put("channelId", channelId);

        Http api = new Http();
        String url = Urls.getQueryQuickPayContractUrl();
        api.post(context, url, cv, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                if (resp.isSuccess() && resp.isJson()) {
                    JSONObject jsonObject = resp.getJson();
                    // The explicit default 0 means a missing code counts as success, and the
                    // server's msg text is what the caller receives on success.
                    int code = jsonObject.optInt("code", 0);
                    String msg = jsonObject.optString("msg", "");
                    if (code == 0) {
                        if (callBack != null) {
                            // The first argument is the body code, so it is always 0 on this path.
                            callBack.onSuccess(code, msg);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(code, msg);
                        }
                    }
                } else if (callBack != null) {
                    callBack.onError(resp.getCode(), resp.getErrorMessage());
                }
            }

            @Override
            public void onError(HttpResp resp) {
                if (callBack != null && resp != null) {
                    callBack.onError(resp.getCode(), resp.getErrorMessage());
                }
            }
        });
    }

    /**
     * 快捷支付解约.
     *
     * @param context   上下文
     * @param ywKey     登录Key
     * @param userGuid  用户的userGuid
     * @param channelId 渠道ID
     * @param chargeType 扣费类型
     * @param callBack  回调，请务必在主线程中进行相应操作
     */
    public static void deleteQuickPayContract(@Nullable Context context, String ywKey, String userGuid, int channelId, int chargeType, final ResultCallBack<String> callBack) {
        // Builds the same kind of body as queryQuickPayContract; the value passed as chargeType is
        // sent in the channelType field.
        ContentValues cv = getDefaultParameters(userGuid, ywKey);
        cv.put("signature", getSignature());
        cv.put("channelId", channelId); //渠道id
        cv.put("channelType", chargeType); //扣费类型

        Http api = new Http();
        String url = Urls.getDeleteQuickPayContractUrl();
        api.post(context, url, cv, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                // Only HTTP success with a JSON body reaches the callback from onSuccess; other
                // replies produce no call here.
                if (resp.isSuccess() && resp.isJson()) {
                    JSONObject jsonObject = resp.getJson();
                    int code = jsonObject.optInt("code", 0);
                    String msg = jsonObject.optString("msg", "");
                    if (code == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(code, msg);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(code, msg);
                        }
                    }
                }
            }

            @Override
            public void onError(HttpResp resp) {
                if (callBack != null) {
                    callBack.onError(resp.getCode(), resp.getErrorMessage());
                }
            }
        });
    }

    /**
     * 创建先享后付订单.
     *
     * @param context  上下文
     * @param wxOpenId 微信开放OpenId
     * @param payParam 表单信息
     * @param callback 回调，请务必在主线程中进行相应操作
     */
    public static void scoreOrder(@Nullable Context context, String wxOpenId, @Nullable PayParamItem payParam, @NonNull PaySimpleCallback callback) {
        // The callback is not invoked by this method itself; both outcomes are routed through
        // WXScorePayManager.accept, which receives it.
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        if (payParam == null) {
            throw new RuntimeException("payParam is null");
        }

        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", payParam.getYWGuid());
        tempMap.put("wxOpenId", wxOpenId);
        tempMap.put("productId", payParam.getProductId());
        // The report always uses the ScorePay charge code, whatever charge type payParam carries.
        tempMap.put("chargeType", String.valueOf(ChargeType.ScorePay.getCode()));
        tempMap.put("productType", String.valueOf(payParam.getProductType()));
        tempMap.put("chargeAmount", String.valueOf(payParam.getAmout()));
        tempMap.put("ywAmount", String.valueOf(payParam.getYWAmount()));
        tempMap.put("channelId", String.valueOf(payParam.getChannelId()));
        tempMap.put("channelType", String.valueOf(payParam.getChannelType()));
        MtaUtil.onMta("sdk_score_pay", "1", tempMap, "先享后付下单-触发");

        // Checks that the named SDK class is available at runtime; without it the method returns
        // after the trigger report, and no request is sent.
        boolean isSupport = PayCheckUtil.getInstance().isSupport("com.tencent.mm.opensdk.openapi.IWXAPI");
        if (!isSupport) {
            return;
        }

        // As in startMonthContractPay, the defaults are built before the try, so the post below
        // still happens if a later put throws.
        ContentValues cv = getDefaultParameters(payParam.getYWGuid(), payParam.getYWKey());

        try {
            cv.put("channelId", payParam.getChannelId());
            cv.put("channelType", payParam.getChannelType());
            // Same two-place truncation as the other order bodies, for example 12.345 gives 12.34.
            cv.put("amount", new BigDecimal(String.valueOf(payParam.getAmout()))
                    .setScale(2, RoundingMode.DOWN).toString());
            cv.put("ywamount", payParam.getYWAmount());
            cv.put("signature", getSignature());
            cv.put("ver", VersionCodeManager.getInstance().VersionCode);
            cv.put("productType", payParam.getProductType());

            cv.put("productId", payParam.getProductId());

            cv.put("deviceType", "1");

            cv.put("fromad", payParam.getFromAd());

            // The open id is placed into a JSON text by plain concatenation and sent as extParam.
            String contractAccount = "{\"contractAccount\":\"" + wxOpenId + "\"}"; //微信用户标识
            cv.put("extParam", contractAccount);
            // The timestamp is added before signing so that it is part of the values
            // SignUtils.getSign reads from the body.
            cv.put("t", System.currentTimeMillis());
            // Must stay the last put: the signature is computed from the body as it stands and
            // named fields, so a field added after this line would not be covered.
            cv.put("sign", SignUtils.getSign(cv, "channelId", "channelType", "amount", "ywamount"));

            LogUtil.d("placeOrder param:" + cv.toString());
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // 绑定先享后付管理器
        WXScorePayManager.getInstance().bind(context);

        // WXScorePayManager is bound to the context on the line above, before the request is sent,
        // so accept can work with it when the reply arrives.
        Http api = new Http();
        String url = Urls.getScoreOrderUrl();
        LogUtil.d("url param:" + url);
        long time = System.currentTimeMillis();
        api.post(context, url, cv, new HttpCallback() {

            @Override
            public void onSuccess(@Nullable HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                // Success and error replies are handled the same way: accept gets the possibly
                // null response, the callback and the report map with costTime.
                WXScorePayManager.getInstance().accept(resp, callback, tempMap);
            }

            @Override
            public void onError(@Nullable HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                WXScorePayManager.getInstance().accept(resp, callback, tempMap);
            }

        });
    }

    /**
     * Closes a score order: the contract code, channel type and optional remark are signed, posted
     * to the close URL, and the data object is returned on code 0.
     */
    public static void completeScoreOrder(@Nullable Context context, String ywKey, String userGuid, String channelType,
                                          String contractCode, String remark,
                                          final ResultCallBack<JSONObject> callBack) {

        // Throws NullPointerException with this message, unlike other methods here that throw
        // RuntimeException.
        Objects.requireNonNull(context, "context is null");

        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("userGuid", userGuid);
        tempMap.put("contractCode", contractCode);
        tempMap.put("remark", remark);

        MtaUtil.onMta("sdk_complete_score", "1", tempMap, "完结先享后付订单-触发");

        // The defaults are built outside the try, so the post happens even if a later put or the
        // remark encoding throws.
        ContentValues cv = getDefaultParameters(userGuid, ywKey);

        try {
            cv.put("channelType", channelType);
            cv.put("contractCode", contractCode);

            cv.put("signature", getSignature());
            cv.put("ver", VersionCodeManager.getInstance().VersionCode);
            cv.put("deviceType", "1");
            // The remark is URL-encoded as UTF-8 before signing, so the signature covers the
            // encoded text; a null remark is left out of the body.
            if (remark != null) {
                cv.put("remark", URLEncoder.encode(remark, "utf-8"));
            }
            cv.put("t", System.currentTimeMillis());
            // The signature is computed last, after the timestamp, using the channelType and
            // contractCode field names.
            cv.put("sign", SignUtils.getSign(cv, "channelType", "contractCode"));

            LogUtil.d("placeOrder param:" + cv.toString());
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        Http api = new Http();
        String url = Urls.getCloseScoreUrl();
        LogUtil.d("url param:" + url);
        long time = System.currentTimeMillis();
        api.post(context, url, cv, new HttpCallback() {

            @Override
            public void onSuccess(@Nullable HttpResp resp) {
                // The base callback runs first and then this override; costTime is taken after it.
                super.onSuccess(resp);
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                // Every unusable reply (null, missing or empty JSON, not JSON, or not successful)
                // collapses into code -3. That failure is reported even when no callback exists.
                if (resp == null || resp.getJson() == null || resp.getJson().length() == 0
                        || !resp.isJson() || !resp.isSuccess()) {
                    if (callBack != null) {
                        callBack.onError(-3, "返回数据异常");
                    }
                    MtaUtil.onMta("sdk_complete_score", "3", -3, "返回数据异常", tempMap, "完结先享后付订单-失败");
                    return;
                }
                // Past the guard, a missing callback ends the handling silently, without the
                // success or failure report.
                if (callBack == null) {
                    return;
                }
                if (resp.isJson() && resp.isSuccess()) {
                    LogUtil.e("[" + resp.getLoadType() + "]" + resp.getJson());
                    int code = resp.getJson().optInt("code", 0);
                    if (code == 0) {
                        callBack.onSuccess(resp.getLoadType(), resp.getJson().optJSONObject("data"));
                        MtaUtil.onMta("sdk_complete_score", "2", 0, "", tempMap, "完结先享后付订单-成功");
                    } else {
                        callBack.onError(code, resp.getJson().optString("msg"));
                        MtaUtil.onMta("sdk_complete_score", "3", code, resp.getJson().optString("msg"), tempMap, "完结先享后付订单-失败");
                    }
                } else {
                    callBack.onError(resp.getCode(), resp.getErrorMessage());
                    MtaUtil.onMta("sdk_complete_score", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "完结先享后付订单-失败");
                }
            }

            @Override
            public void onError(@Nullable HttpResp resp) {
                tempMap.put("costTime", String.valueOf(System.currentTimeMillis() - time));
                super.onError(resp);
                if (callBack != null && resp != null) {
                    callBack.onError(resp.getCode(), resp.getErrorMessage());
                    MtaUtil.onMta("sdk_complete_score", "3", resp.getCode(), resp.getErrorMessage(), tempMap, "完结先享后付订单-失败");
                }
            }
        });
    }

    /**
     * 确认支付
     *
     * @param context        上下文
     * @param ywKey          登录Key
     * @param userGuid       用户的userGuid
     * @param channelId      查询的渠道ID
     * @param orderId        订单ID
     * @param validationCode 验证码
     * @param callBack       回调，请务必在主线程中进行相应操作
     */
    public static void confirmPay(@Nullable Context context, String ywKey, String userGuid, int channelId, @Nullable String orderId,
                                  @Nullable String validationCode, PayResultCallBack callBack) {
        // Unlike the other methods, this one throws IllegalArgumentException for bad input.
        if (context == null) {
            throw new IllegalArgumentException("Context is Null");
        }

        // Both the order id and the validation code must be non-empty before any request is built.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(validationCode)) {
            throw new IllegalArgumentException("OrderId or ValidateCode is empty");
        }

        try {
            // The verification code is sent in the code field beside the channel and order ids.
            ContentValues cv = getDefaultParameters(userGuid, ywKey);
            cv.put("channelId", channelId);
            cv.put("orderId", orderId);
            cv.put("code", validationCode);

            Http api = new Http();
            String url = Urls.getConfirmPay();

            api.post(context, url, cv, new HttpCallback() {

                @Override
                public void onSuccess(HttpResp resp) {
                    if (resp != null) {
                        if (callBack != null) {
                            if (resp.isJson() && resp.isSuccess()) {
                                int code = resp.getJson().optInt("code");
                                if (code == 0) {

                                    JSONObject jsonObject = resp.getJson().optJSONObject("data");

                                    PayResultItem payInfo = new PayResultItem();
                                    payInfo.mOrderId = orderId;
                                    payInfo.mChannelID = jsonObject.optInt("channelId");
                                    payInfo.mStatu = jsonObject.optInt("status");
                                    payInfo.mAmount = (float) jsonObject.optDouble("amount");
                                    payInfo.mYWAmount = jsonObject.optLong("ywamount");
                                    // The info text joins channel title, result and the charge
                                    // flag. For example, a title and result with charge true give
                                    // title:result:true.
                                    payInfo.mInfo = jsonObject.optString("channelTitle") + ":" + jsonObject.optString("result") + ":" + jsonObject.optBoolean("charge");
                                    // The channel id comes from the reply, while the order id
                                    // echoes the caller's argument.
                                    callBack.onSuccess(1, payInfo);
                                } else {
                                    callBack.onError(code, resp.getJson().optString("msg"));
                                }
                            } else {
                                callBack.onError(resp.getCode(), resp.getErrorMessage());
                            }
                        }
                    }
                }

                @Override
                public void onError(HttpResp resp) {
                    if (callBack != null && resp != null) {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 支付等待过程中，处理ActivityResult的回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     * @return 若为true，已处理，false未处理
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the pay_result string extra; an intent without extras, or with an empty result,
        // falls through to return false.
        if (data != null && data.getExtras() != null) {
            // The default of an empty string means a missing key takes the same path as an empty
            // value.
            String res = data.getExtras().getString("pay_result", "");
            if (!res.isEmpty()) {
                // The cached payment data is fetched before the result is matched, but it is read
                // only on the success path.
                PayDataTemp payDataTemp = PayDataTemp.getInstance(11);
                PayResultItem response = new PayResultItem();

                // The three result texts are matched ignoring case, so SUCCESS and success both
                // lead to the status-0 broadcast.
                if ("success".equalsIgnoreCase(res)) {
                    // Channel, amounts and order id are copied only when cached pay data exists;
                    // otherwise the success broadcast carries the item's default field values.
                    if (payDataTemp != null && payDataTemp.getPayParam() != null) {
                        response.mChannelID = payDataTemp.getPayParam().getChannelId();
                        response.mAmount = payDataTemp.getPayParam().getAmout();
                        response.mYWAmount = payDataTemp.getPayParam().getYWAmount();
                        response.mOrderId = payDataTemp.getOrderId();
                    }
                    response.mStatu = 0;
                    response.mInfo = AppContext.getInstance().getString(R.string.ywpay_pay_success);
                    BroadcastUtil.sendBroadcast(response);

                    return true;
                } else if ("fail".equalsIgnoreCase(res)) {
                    // Failure and cancel broadcast only a status and a message, -1 and -2, with no
                    // amounts or order id.
                    response.mStatu = -1;
                    response.mInfo = AppContext.getInstance().getString(R.string.ywpay_pay_fail);
                    BroadcastUtil.sendBroadcast(response);

                    return true;
                } else if ("cancel".equalsIgnoreCase(res)) {
                    response.mStatu = -2;
                    response.mInfo = AppContext.getInstance().getString(R.string.ywpay_pay_cancel);
                    BroadcastUtil.sendBroadcast(response);

                    return true;
                }
            }
        }
        // Any other result text, or no intent data, is reported as not handled so the caller can
        // process the activity result itself.
        return false;

    }


    /**
     * Builds the order body shared by startPay and quickPay. On an exception it logs and returns
     * the partly filled values.
     */
    private static ContentValues getPlaceOrderParameters(final PayParamItem payParam) {
        // Adding fields to the shared defaults lets the fixed fields below replace any
        // extra-header entry of the same name, for example an extra channelId.
        ContentValues cv = getDefaultParameters(payParam.getYWGuid(), payParam.getYWKey());
        try {
            cv.put("channelId", payParam.getChannelId());
            cv.put("channelType", payParam.getChannelType());
            cv.put("userType", 0);
            cv.put("signature", getSignature());
            cv.put("ywamount", payParam.getYWAmount());
            // Truncates toward zero at two decimals from the amount's string form, so 0.129 is
            // sent as 0.12.
            cv.put("amount", new BigDecimal(String.valueOf(payParam.getAmout()))
                    .setScale(2, RoundingMode.DOWN).toString());
            if (!TextUtils.isEmpty(payParam.getMemo())) {
                cv.put("memo", payParam.getMemo());
            }
            cv.put("returnUrl", "http://m.bookstore.example/");
            if (!TextUtils.isEmpty(payParam.getNoticeUrl())) {
                cv.put("noticeUrl", payParam.getNoticeUrl());
            }
            cv.put("from", "android");
            cv.put("ver", VersionCodeManager.getInstance().VersionCode);
            cv.put("extmap", payParam.getExtMapJsonString());

            if (!TextUtils.isEmpty(payParam.getPhoneNum())) {
                cv.put("phone", payParam.getPhoneNum());
            }

            // Card fields are sent only as a pair; a serial number without a password, or the
            // reverse, sends neither.
            if (!TextUtils.isEmpty(payParam.getCardSn()) && !TextUtils.isEmpty(payParam.getCardPassword())) {
                cv.put("sn", payParam.getCardSn());
                cv.put("password", payParam.getCardPassword());
            }

            cv.put("productId", payParam.getProductId());

            if (payParam.isMonthPay()) {
                //包月参数
                cv.put("gearId", payParam.getGearId());
                if (!TextUtils.isEmpty(payParam.getFromAd())) {
                    cv.put("fromad", payParam.getFromAd());
                }
            }
            // The charge code is always sent, so payParam.getChargeType must not return null here.
            cv.put("chargeType", payParam.getChargeType().getCode());
            // Product type is sent only when it is positive; 0 or a negative value leaves the
            // field out.
            if (payParam.getProductType() > 0) {
                cv.put("productType", payParam.getProductType());
            }

            if (!TextUtils.isEmpty(payParam.getOrderNo())) {
                cv.put("orderNo", payParam.getOrderNo());
            }

            cv.put("appType", payParam.getAppType());

            cv.put("itemId", payParam.getItemId());

            // 日志中不输出卡密
            ContentValues logCv = new ContentValues(cv);
            // The copy has its own set of values, so removing the password from it leaves the
            // password in cv for the request.
            logCv.remove("password");
            LogUtil.d("placeOrder param:" + logCv.toString());
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // The returned object is never null, even when building the fields failed.
        return cv;
    }

    /**
     * Base of every POST body: ids from AppContext, an optional userGuid and source, and every
     * extra-header entry as a body field. The login key is pushed into the shared HttpCookie
     * instead.
     */
    @NonNull
    private static ContentValues getDefaultParameters(@Nullable String userGuid, @Nullable String ywKey) {
        ContentValues cv = new ContentValues();
        try {
            cv.put("appId", AppContext.APP_ID);
            cv.put("areaId", AppContext.AREA_ID);

            // An empty or null userGuid is left out rather than sent empty.
            if (!TextUtils.isEmpty(userGuid)) {
                cv.put("userGuid", userGuid);
            }

            // Side effect on shared state: a non-empty key replaces the cookie key that all later
            // requests use, while an empty key leaves the previous one.
            if (!TextUtils.isEmpty(ywKey)) {
                HttpCookie.getInstance().setYWKey(ywKey);
            }

            if (!TextUtils.isEmpty(AppContext.SOURCE)) {
                cv.put("source", AppContext.SOURCE);
            }

            // Extra entries are added last among the defaults, so they override appId, areaId,
            // userGuid or source if they use those names.
            if (AppContext.EXTRA_HEADERS != null) {
                for (Map.Entry<String, String> entry : AppContext.EXTRA_HEADERS.entrySet()) {
                    cv.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns an instance, so callers can put fields without null checks.
        return cv;
    }

    /**
     * Builds the signature from AppContext.KEY joined with itself by a vertical bar, encrypts it
     * with SignUtils.encryptDES, and URL-encodes the result as UTF-8.
     */
    private static String getSignature() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(AppContext.KEY);
            stringBuilder.append("|").append(AppContext.KEY);
            String src = stringBuilder.toString();
            // URL-encoding here lets the value go straight into getPayInfo and getActivityConfig
            // query strings; POST bodies receive the same encoded text.
            return URLEncoder.encode(SignUtils.encryptDES(src), "utf-8");
        } catch (Exception e) {
        }
        // Any exception during encryption or encoding yields an empty string instead of
        // propagating.
        return "";
    }
}
