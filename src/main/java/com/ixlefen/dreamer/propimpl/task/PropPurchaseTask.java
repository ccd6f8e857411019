/*
 * Builds a POST request that sends one goods purchase (goods id, quantity and unit price) as a
 * JSON body to the purchase endpoint under the server base URL. The parent task reads the URL,
 * body, content type and method through these overrides and reports the result to the listener
 * passed to the constructor.
 */
package com.ixlefen.dreamer.propimpl.task;

import com.qq.reader.component.logger.Logger;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.baseutil.ext.JsonUtilKt;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropPurchaseTask extends ReaderProtocolJSONTask {

    private final long goodsId;

    private final int num;

    private final int price;

    @NotNull
    private final String TAG;

    public PropPurchaseTask(long goodsId, int num, int price, @Nullable ReaderJSONNetTaskListener readerJSONNetTaskListener) {
        super(readerJSONNetTaskListener);
        this.goodsId = goodsId;
        this.num = num;
        this.price = price;
        TAG = "PropPurchaseTask";
        // The endpoint is fixed here by appending the path to the base URL, so every instance
        // posts to the same address.
        mUrl = ServerUrl.serverUrl + "im/business/goods/purchase";
    }

    public final long getGoodsId() {
        return goodsId;
    }

    public final int getNum() {
        return num;
    }

    public final int getPrice() {
        return price;
    }

    @NotNull
    @Override
    protected String getRequestContent() {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("num", num);
        map.put("price", price);
        // The JSON keys match the field names, and the body is logged before it is returned.
        String json = JsonUtilKt.toJson(map);
        Logger.i(TAG, "requestContent = " + json);
        return json;
    }

    @NotNull
    @Override
    public String getContentType() {
       return "application/json";
    }

    @NotNull
    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
