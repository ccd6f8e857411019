/*
 * Routes every request to one OkHttpClient stored by setClient, so selectClient ignores the
 * request it is given and refresh has nothing to reload. setClient must run before newCall,
 * because newCall calls newCall on whatever selectClient returns.
 */
package com.ixlefen.networking.http.dispatcher;

import androidx.annotation.NonNull;

import com.ixlefen.networking.http.HttpClientWrapper;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Hands every request the one client that HttpClientWrapper built.
 */
public class HttpClientDefaultDispatcher implements HttpClientWrapper.IClientDispatcher {

    /**
     * Stays null until setClient is called.
     */
    private OkHttpClient client;

    @Override
    public void setClient(@NonNull OkHttpClient client) {
        this.client = client;
    }

    @Override
    public OkHttpClient selectClient(@NonNull Request request) {
        return client;
    }

    @Override
    public void refresh() {
    }

    @NonNull
    @Override
    public Call newCall(@NonNull Request request) {
        return selectClient(request).newCall(request);
    }
}
