package com.ixlefen.reader.zebra;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.reader.zebra.cache.core.IoUtils;
import com.ixlefen.reader.zebra.inter.INetQuestParams;
import com.ixlefen.reader.zebra.inter.IViewBindItemBuilder;
import com.ixlefen.reader.zebra.loader.ObserverEntity;
import com.ixlefen.reader.zebra.log.Logger;
import com.ixlefen.reader.zebra.parser.SimpleParser;
import com.ixlefen.reader.zebra.utils.CastUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One page request: built with {@link #with}, it fetches the url through ZebraConfig's
 * NetQuestAdapter off the main thread, parses the body into T, turns T into list items with the
 * item builder and posts the outcome on the returned ZebraLiveData.
 */
public class Zebra<T> implements INetQuestParams {

    private static final String TAG = "Zebra";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "zebra-load");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the load instead of the network request, for pages whose data is already at hand.
     */
    public interface Loader {
        ZebraLiveData load(Zebra<?> zebra);
    }

    /**
     * Gives already parsed data for a url, or null to parse the response.
     */
    public interface CacheProvider {
        Object get(String url, Class<?> clazz);
    }

    private final Class<T> clazz;
    private String url;
    private IViewBindItemBuilder<T> itemBuilder;
    private Loader loader;
    private CacheProvider cacheProvider;

    private int loadType;
    private Bundle requestBundle;
    private String response;
    private T responseData;
    private boolean cache;
    private List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> dataList;

    private Zebra(Class<T> clazz) {
        this.clazz = clazz;
    }

    public static <T> Zebra<T> with(Class<T> clazz) {
        return new Zebra<>(clazz);
    }

    public static <T> Zebra<T> of(Class<T> clazz) {
        return with(clazz);
    }

    public Zebra<T> url(String url) {
        this.url = url;
        return this;
    }

    public Zebra<T> builder(IViewBindItemBuilder<T> itemBuilder) {
        this.itemBuilder = itemBuilder;
        return this;
    }

    public Zebra<T> itemBuilder(IViewBindItemBuilder<T> itemBuilder) {
        return builder(itemBuilder);
    }

    public Zebra<T> viewBindItemBuilder(IViewBindItemBuilder<T> itemBuilder) {
        return builder(itemBuilder);
    }

    public Zebra<T> map(IViewBindItemBuilder<T> itemBuilder) {
        return builder(itemBuilder);
    }

    public Zebra<T> loader(Loader loader) {
        this.loader = loader;
        return this;
    }

    public Zebra<T> cacheProvider(CacheProvider cacheProvider) {
        this.cacheProvider = cacheProvider;
        return this;
    }

    public ZebraLiveData load(int loadType) {
        return load(loadType, null);
    }

    /**
     * @param loadType the page's load signal (0 init, 1 refresh, 2 more), handed back in the result
     * @param requestBundle handed back in the result unchanged
     */
    public ZebraLiveData load(int loadType, Bundle requestBundle) {
        this.loadType = loadType;
        this.requestBundle = requestBundle;
        if (loader != null) {
            return loader.load(this);
        }
        ZebraLiveData liveData = new ZebraLiveData();
        EXECUTOR.execute(() -> liveData.postValue(request()));
        return liveData;
    }

    private ObserverEntity request() {
        ObserverEntity entity = new ObserverEntity();
        entity.setZebra(this);
        try {
            InputStream stream = ZebraConfig.getNetQuestAdapter().request(this);
            if (stream == null) {
                throw new IllegalStateException("no response for " + url);
            }
            setResponse(IoUtils.streamToString(stream));
            parse();
            entity.state = 0;
        } catch (Exception e) {
            Logger.logError(TAG, "load " + url + " failed: " + e);
        }
        return entity;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Takes T from the cache provider when it has one for the url, else parses the response; then
     * builds the items and attaches each to this Zebra.
     */
    public void parse() throws Exception {
        T parsed = cacheProvider == null ? null : CastUtils.cast(cacheProvider.get(url, clazz));
        cache = parsed != null;
        if (parsed == null) {
            parsed = new SimpleParser<T>().parse(response, clazz);
        }
        responseData = parsed;
        dataList = itemBuilder == null || parsed == null ? null : itemBuilder.buildViewBindItems(parsed);
        if (dataList != null) {
            for (BaseViewBindItem<?, ?> item : dataList) {
                item.onZebraAttached(this);
            }
        }
    }

    public List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> getDataList() {
        return dataList;
    }

    public List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> getList() {
        return dataList;
    }

    public List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> getDataItems() {
        return dataList;
    }

    public List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> getViewBindItems() {
        return dataList;
    }

    public List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> getItemList() {
        return dataList;
    }

    public T getResponseData() {
        return responseData;
    }

    public int getLoadType() {
        return loadType;
    }

    public Bundle getRequestBundle() {
        return requestBundle;
    }

    public boolean isCache() {
        return cache;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
