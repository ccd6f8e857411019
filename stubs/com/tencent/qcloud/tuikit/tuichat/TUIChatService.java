// Stand-in for the chat UI kit's (tuichat) service, with the app's addition: the business hooks (share) that
// the app injects at start and its pages read back.
package com.tencent.qcloud.tuikit.tuichat;

public class TUIChatService {
    private static final TUIChatService INSTANCE = new TUIChatService();
    private IXXBusinessApi businessApi;

    public static TUIChatService getInstance() {
        return INSTANCE;
    }

    public void injectBusinessApi(IXXBusinessApi businessApi) {
        this.businessApi = businessApi;
    }

    /** The injected hooks; null until the app injects them. */
    public IXXBusinessApi businessApi() {
        return businessApi;
    }
}
