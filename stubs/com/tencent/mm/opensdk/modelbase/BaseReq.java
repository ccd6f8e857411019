// Stand-in for the WeChat open SDK: the WeChat app is absent here, so a request is never fulfilled; when a test
// installs WeChat, each request comes back cancelled through the app's own WXEntryActivity. Base of a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
