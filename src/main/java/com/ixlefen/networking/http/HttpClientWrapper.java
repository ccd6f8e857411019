/*
 * Holds the process-wide OkHttp setup from which Http picks a client for each request. A static
 * instance is built with defaults when the class loads and is replaced each time a Builder's build
 * runs. newBuilder seeds a Builder from the current instance, so only the changed settings differ.
 * build also pushes the log level and logger into HttpLog and switches the weak network simulator,
 * so those global settings follow the latest build. getClient asks the installed dispatcher, which
 * is handed each newly built client.
 */
package com.ixlefen.networking.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.networking.http.dispatcher.HttpClientDefaultDispatcher;
import com.ixlefen.networking.http.simulator.WeakNetworkInterceptor;
import com.ixlefen.networking.http.simulator.WeakNetworkSimulator;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClientWrapper {

    private long weakNetworkRequestBytesPerSecond;
    private long weakNetworkResponseBytesPerSecond;
    private long weakNetworkTimeoutMs;
    private int logLevel = 5;
    private OkHttpClient client;
    private IClientDispatcher dispatcher;
    @Nullable
    private HttpLog.ILog logger;
    private static HttpClientWrapper instance;
    private boolean weakNetworkEnabled = false;
    private int weakNetworkType;
    private WeakNetworkInterceptor weakNetworkInterceptor;

    static {
        // Runs a default build so that instance, its dispatcher and the HttpLog settings exist
        // before any request.
        new Builder().build();
    }

    /**
     * 静态构造器，提供一个builder类，设置高级参数，如{@link IClientDispatcher}, {@link HttpLog.ILog}
     */
    @NonNull
    public static Builder newBuilder() {
        // Copies the current client, timeouts, logger, dispatcher and weak network settings, so
        // calling build with no changes recreates the same setup.
        return new Builder(instance);
    }

    @NonNull
    public static OkHttpClient getClient(Request request) {
        return instance.dispatcher.selectClient(request);
    }

    private HttpClientWrapper() {
    }

    static public final class Builder {
        private OkHttpClient.Builder clientBuilder;
        private int logLevel = 5;
        @Nullable
        private HttpLog.ILog logger;
        @Nullable
        private IClientDispatcher dispatcher;
        /**
         * build applies these timeouts to clientBuilder, overriding any set on a builder passed to
         * setClientBuilder. Example: a supplied builder with a 5000 ms connect timeout ends up at
         * 20000 ms on a fresh Builder.
         */
        private long connectTimeout = 20000;
        private long readTimeout = 25000;
        private boolean weakNetworkEnabled = false;
        private int weakNetworkType;
        private long weakNetworkRequestBytesPerSecond;
        private long weakNetworkResponseBytesPerSecond;
        private long weakNetworkTimeoutMs;
        private WeakNetworkInterceptor weakNetworkInterceptor;

        Builder() {
        }

        public Builder setLogger(HttpLog.ILog httpLog) {
            logger = httpLog;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * The supplied builder is used directly; build mutates it by setting timeouts and possibly
         * adding the weak network interceptor.
         */
        public Builder setClientBuilder(OkHttpClient.Builder builder) {
            this.clientBuilder = builder;
            return this;
        }

        public void build() {
            if (clientBuilder == null) {
                clientBuilder = new OkHttpClient.Builder();
            }

            clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).readTimeout(readTimeout, TimeUnit.MILLISECONDS);

            // These change HttpLog for every caller, and a null logger restores the Logcat-backed
            // default.
            HttpLog.setLogLevel(logLevel);
            HttpLog.setLogger(logger);

            if (weakNetworkEnabled) {
                WeakNetworkSimulator.getInstance().setEnabled(true);
                // Type 1 passes only weakNetworkTimeoutMs. Type 2 passes weakNetworkRequestBytesPerSecond and
                // weakNetworkResponseBytesPerSecond. Any other type passes neither.
                switch (weakNetworkType) {
                    case 1:
                        WeakNetworkSimulator.getInstance().setMode(1);
                        WeakNetworkSimulator.getInstance().setParameter(weakNetworkTimeoutMs, 0, 0);
                        break;
                    case 2:
                        WeakNetworkSimulator.getInstance().setMode(2);
                        WeakNetworkSimulator.getInstance().setParameter(0, weakNetworkRequestBytesPerSecond, weakNetworkResponseBytesPerSecond);
                        break;
                    default:
                        WeakNetworkSimulator.getInstance().setMode(0);
                        break;
                }
                // A Builder seeded from an existing instance starts from client.newBuilder(),
                // which already contains the carried-over interceptor. Adding it again would make
                // it run twice per request, so it is added only when none exists.
                if (weakNetworkInterceptor == null) {
                    weakNetworkInterceptor = new WeakNetworkInterceptor();
                    clientBuilder.addNetworkInterceptor(weakNetworkInterceptor);
                }
            } else {
                // Disabling only turns the simulator off; an interceptor added by an earlier build
                // stays on the client.
                WeakNetworkSimulator.getInstance().setEnabled(false);
            }

            HttpClientWrapper hcw = new HttpClientWrapper();
            hcw.client = clientBuilder.build();
            hcw.logLevel = logLevel;
            hcw.logger = logger;

            hcw.weakNetworkEnabled = weakNetworkEnabled;
            hcw.weakNetworkType = weakNetworkType;
            hcw.weakNetworkRequestBytesPerSecond = weakNetworkRequestBytesPerSecond;
            hcw.weakNetworkResponseBytesPerSecond = weakNetworkResponseBytesPerSecond;
            hcw.weakNetworkTimeoutMs = weakNetworkTimeoutMs;
            hcw.weakNetworkInterceptor = weakNetworkInterceptor;

            // A dispatcher carried over from the previous instance gets the new client and is told
            // to refresh; otherwise a default one is created with the client.
            if (dispatcher == null) {
                dispatcher = new HttpClientDefaultDispatcher();
                dispatcher.setClient(hcw.client);
            } else {
                dispatcher.setClient(hcw.client);
                dispatcher.refresh();
            }
            hcw.dispatcher = dispatcher;
            instance = hcw;
        }

        /**
         * Used by newBuilder. The timeouts are read back from the built client, so they survive
         * another build unchanged.
         */
        Builder(HttpClientWrapper httpClientWrapper) {

            clientBuilder = httpClientWrapper.client.newBuilder();
            logLevel = httpClientWrapper.logLevel;
            logger = httpClientWrapper.logger;
            dispatcher = httpClientWrapper.dispatcher;
            connectTimeout = httpClientWrapper.client.connectTimeoutMillis();
            readTimeout = httpClientWrapper.client.readTimeoutMillis();
            weakNetworkEnabled = httpClientWrapper.weakNetworkEnabled;
            weakNetworkType = httpClientWrapper.weakNetworkType;
            weakNetworkRequestBytesPerSecond = httpClientWrapper.weakNetworkRequestBytesPerSecond;
            weakNetworkResponseBytesPerSecond = httpClientWrapper.weakNetworkResponseBytesPerSecond;
            weakNetworkTimeoutMs = httpClientWrapper.weakNetworkTimeoutMs;
            weakNetworkInterceptor = httpClientWrapper.weakNetworkInterceptor;
        }

    }

    /**
     * 这是一个OkHttpClient的分发选择器一个interface<br>
     * 调用{@link #setClient(OkHttpClient)}主要用于外部有自定义OkHttpClient.Builder的情况<br>
     * 这时候底层{@link #selectClient(Request)}返回外部自定义的OkHttpClient
     */
    public interface IClientDispatcher extends Call.Factory {
        /**
         * build calls setClient with each new client; refresh follows only for a dispatcher
         * carried over from an earlier instance.
         */
        void setClient(@NonNull OkHttpClient client);

        OkHttpClient selectClient(@NonNull Request request);

        void refresh();
    }

}
