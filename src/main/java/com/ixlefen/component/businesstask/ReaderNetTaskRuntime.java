package com.ixlefen.component.businesstask;

import android.content.Context;

import java.util.HashMap;

/**
 * What the network tasks share: the application context and the provider of the common request headers
 * (both set by YWBasic.init).
 */
public class ReaderNetTaskRuntime {

    private static final ReaderNetTaskRuntime instance = new ReaderNetTaskRuntime();

    private Context context;

    private IReqHeaderProvider headerProvider;

    public static ReaderNetTaskRuntime getInstance() {
        return instance;
    }

    public void init(Context context, IReqHeaderProvider headerProvider) {
        this.context = context.getApplicationContext();
        this.headerProvider = headerProvider;
    }

    public Context getContext() {
        return context;
    }

    public void fillSysHeaders(HashMap<String, String> headers) {
        if (headerProvider != null) {
            headerProvider.provideHeaders(headers);
        }
    }
}
